/*
 * Tabbed container that pairs a row of title views with a ViewPager of fragments and a sliding
 * cursor under the titles. Callers add FragItems with addItem, call bindParentFragment, then call
 * commit. commit sizes the cursor, builds one title per item, attaches the pager through the
 * parent's child fragment manager and highlights currentIndex. An item's position in itemStack is
 * also its title view's id, its pager page and its index in the three title lists. A title click
 * only moves the pager; the page-change listener then slides the cursor, highlights the title and
 * updates currentIndex.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.acts.MainActivity;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class FragmentHost extends FrameLayout {
    /**
     * Width in pixels of one tab slot, set by initCursor; the cursor's x position for tab i is
     * offset * i.
     */
    private int offset = 0;
    private ArrayList<FragItem> itemStack = new ArrayList<FragItem>();
    private LayoutInflater li;
    private RelativeLayout rl;
    private LinearLayout llTitleContainer;
    private MViewPager mvp;
    private Fragment parentFragment;
    private ArrayList<RelativeLayout> rlTitleList = new ArrayList<RelativeLayout>();
    private ArrayList<TextView> tvTitleList = new ArrayList<TextView>();
    private ArrayList<TextView> tvUnreadList = new ArrayList<TextView>();

    /**
     * Index of the highlighted title, 0 until a page is selected, and written only by
     * highLightTitle.
     */
    private int currentIndex;
    private ImageView ivCursor;
    private final static String TITLE_TEXT_PRESSED_COLOR = "#00aaff";
    private final static String TITLE_TEXT_NORMAL_COLOR = "#000000";
    /**
     * Both title background colors are fully transparent, so a highlight shows only through the
     * text color.
     */
    private final static String TITLE_BACKGROUND_PRESSED_COLOR = "#00000000";
    private final static String TITLE_BACKGROUND_NORMAL_COLOR = "#00000000";
    private final static String TITLE_CURSOR_BGCOLOR = "#E3E3E3";
    private final static String TITLE_CURSOR_COLOR = "#5000aaff";// 半透明
    private final static int TITLE_CURSOR_HEIGHT = 1;

    private OnTitleClickListener onTitleClickListener;

    /**
     * Before commit this returns the first item; with no items it throws
     * IndexOutOfBoundsException.
     */
    public FragItem getCurrentSelectedItem() {
        return itemStack.get(currentIndex);
    }

    public FragmentHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FragmentHost(Context context) {
        super(context);
        init();
    }

    private void cleanTitle() {
        llTitleContainer.removeAllViews();
        rlTitleList.clear();
        tvTitleList.clear();
        tvUnreadList.clear();
    }


    /**
     * Resets every title to the normal colors before coloring the chosen one, so one title stays
     * highlighted. The title lists must have one entry per item, which createTitle provides.
     */
    private void highLightTitle(int index) {
        for (int i = 0; i < itemStack.size(); i++) {
            rlTitleList.get(i).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));
            tvTitleList.get(i).setTextColor(Color.parseColor(TITLE_TEXT_NORMAL_COLOR));
        }
        rlTitleList.get(index).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_PRESSED_COLOR));
        tvTitleList.get(index).setTextColor(Color.parseColor(TITLE_TEXT_PRESSED_COLOR));
        currentIndex = index;
    }

    private void performAnimation(int currentindex, int newindex) {
        // For example, with 3 tabs on a 1080 px wide screen offset is 360. Moving from tab 0 to
        // tab 2 then slides the cursor from x 0 to 720 over 300 ms, and fillAfter keeps it there.
        Animation animation = new TranslateAnimation(offset * currentindex,
                offset * newindex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        ivCursor.startAnimation(animation);
    }


    public void bindParentFragment(Fragment fragment) {
        this.parentFragment = fragment;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    private void init() {
        li = LayoutInflater.from(getContext());
        rl = (RelativeLayout) li.inflate(R.layout.view_fragmenthost, null);
        llTitleContainer = (LinearLayout) rl.findViewById(R.id.ll_titlecontainer);
        removeAllViews();
        addView(rl);
    }

    public void addItem(FragItem item) {
        itemStack.add(item);
    }


    /**
     * Needs bindParentFragment first, since initCursor reads the parent's activity. It also needs
     * at least one item, since the cursor width divides by the item count.
     */
    public void commit() {
        initCursor();
        createTitle();
        createBody();
        // currentIndex is still 0 on the first commit, so the first title starts highlighted.
        highLightTitle(currentIndex);
    }


    private void createTitle() {
        // Clearing first lets commit run again without duplicating titles.
        cleanTitle();
        for (int i = 0; i < itemStack.size(); i++) {
            final FragItem item = itemStack.get(i);
            RelativeLayout rlTitle = (RelativeLayout) li.inflate(
                    R.layout.item_fragmenttitle, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            TextView tvTitle = ((TextView) rlTitle.findViewById(R.id.tv_title));
            tvTitle.setText(item.getTitle());
            // The unread count text is set for every title, but its frame is made visible only
            // when the item asks for the label.
            if (item.isDisplayUnreadLabel()) {
                FrameLayout fl_unreadcount = (FrameLayout) rlTitle.findViewById(R.id.fl_unreadcount);
                fl_unreadcount.setVisibility(VISIBLE);
            }
            TextView tvUnreadCount = ((TextView) rlTitle.findViewById(R.id.tv_unreadcount));
            tvUnreadCount.setText("" + item.getUnreadCount());
            rlTitleList.add(rlTitle);
            tvTitleList.add(tvTitle);
            tvUnreadList.add(tvUnreadCount);

            // The index is stored as the view id so the click handler can read which title was
            // tapped.
            rlTitle.setId(i);
            rlTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("" + v.getId());
                    // Tapping the current title does nothing. For another title the pager switches
                    // without smooth scrolling, and the page-change listener does the
                    // highlighting.
                    if (currentIndex != v.getId()) {
                        mvp.setCurrentItem(v.getId(), false);
                        if (onTitleClickListener != null) {
                            onTitleClickListener.onTitleClick(v, item,
                                    v.getId());
                        }
                    }
                }
            });
            llTitleContainer.addView(rlTitle, lp);
        }
    }

    private void createBody() {
        if (this.parentFragment == null) {
            throw new RuntimeException(
                    "you should call \"bindParentFragment\" first!");
        }
        mvp = (MViewPager) rl.findViewById(R.id.pager);
        // The child fragment manager nests the pages inside the bound parent fragment.
        FragmentManager fm = parentFragment.getChildFragmentManager();
        mvp.setAdapter(new SectionsPagerAdapter(fm));
        mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 滑动页面

            @Override
            public void onPageSelected(int position) {
                performAnimation(currentIndex, position);
                highLightTitle(position);
                // Also registers the new page's fragment with MainActivity, which must have a live
                // instance at this point.
                MainActivity.getInstance().setBaseFragmentListener(itemStack.get(position).getFragment());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initCursor() {// 顶上滑动色块
        DisplayMetrics dm = new DisplayMetrics();
        parentFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ivCursor = (ImageView) rl.findViewById(R.id.cursor);
        ivCursor.setBackgroundColor(Color.parseColor(TITLE_CURSOR_BGCOLOR));
        offset = screenW / itemStack.size();
        Bitmap bitmap = Bitmap.createBitmap(offset, DensityUtil.dip2px(getContext(), TITLE_CURSOR_HEIGHT), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(TITLE_CURSOR_COLOR));
        canvas.save();
        ivCursor.setImageBitmap(bitmap);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each item's listener object is returned as the page, so it must be a Fragment.
            return (Fragment) itemStack.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return itemStack.size();
        }
    }
}
