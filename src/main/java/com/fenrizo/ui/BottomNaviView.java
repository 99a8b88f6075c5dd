/*
 * Three-tab bottom bar that inflates its layout into itself and tracks one selected tab. A tap on
 * a tab container maps to index 0, 1 or 2 and goes through setSelection. setSelection first asks
 * the optional listener for permission. It then paints the previous tab with the normal
 * background, icon and text color, and the new tab with the selected set. Calling setSelection
 * from code works the same way, so the listener is consulted for those selections too.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatec.zzdc.R;

public class BottomNaviView extends FrameLayout implements View.OnClickListener {
    private ImageView ib1;
    private ImageView ib2;
    private ImageView ib3;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;

    /**
     * -1 means no tab is selected yet, so the first setSelection has no old tab to reset and
     * matches no case in the first switch.
     */
    private int currentSelected = -1;

    /**
     * The text and background colors are read from resources once in initView and reused on every
     * selection.
     */
    private int normalcolor;
    private int selectedcolor;

    private int normalbgcolor;
    private int selectedbgcolor;

    private OnBottomNaviViewClickListener listener;

    public void setOnBottomItemClickListener(OnBottomNaviViewClickListener listener) {
        this.listener = listener;
    }

    public BottomNaviView(Context context) {
        super(context);
        initView();
    }

    public BottomNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's views to it and returns this
        // view. That is why the result can be cast to FrameLayout, and why later lookups on this
        // also find the tab containers.
        FrameLayout flBottom = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.view_bottombar, this);
        ib1 = (ImageView) flBottom.findViewById(R.id.ib_1);
        ib2 = (ImageView) flBottom.findViewById(R.id.ib_2);
        ib3 = (ImageView) flBottom.findViewById(R.id.ib_3);
        tv1 = (TextView) flBottom.findViewById(R.id.tv1);
        tv2 = (TextView) flBottom.findViewById(R.id.tv2);
        tv3 = (TextView) flBottom.findViewById(R.id.tv3);
        rl1 = (RelativeLayout) this.findViewById(R.id.btn_container_1);
        rl1.setOnClickListener(this);
        rl2 = (RelativeLayout) this.findViewById(R.id.btn_container_2);
        rl2.setOnClickListener(this);
        rl3 = (RelativeLayout) this.findViewById(R.id.btn_container_3);
        rl3.setOnClickListener(this);

        normalcolor = getResources().getColor(R.color.bottom_text_color_normal);
        selectedcolor = getResources().getColor(R.color.bottom_text_color_selected);

        normalbgcolor = getResources().getColor(R.color.bottom_bg_normal);
        selectedbgcolor = getResources().getColor(R.color.bottom_bg_selected);
    }


    public void setSelection(int index) {
        // A null listener allows every selection. The listener is asked before the same-index
        // check, so tapping the selected tab still calls onItemClick even though nothing then
        // changes.
        if (listener == null || listener.onItemClick(index)) {
            if (index != currentSelected) {
                // For example, going from tab 0 to tab 2 resets rl1, ib1 and tv1 to normal here,
                // then the second switch highlights rl3, ib3 and tv3.
                switch (currentSelected) {
                    case 0:
                        rl1.setBackgroundColor(normalbgcolor);
                        ib1.setImageResource(R.drawable.fragitem1n);
                        tv1.setTextColor(normalcolor);
                        break;
                    case 1:
                        rl2.setBackgroundColor(normalbgcolor);
                        ib2.setImageResource(R.drawable.fragitem2n);
                        tv2.setTextColor(normalcolor);
                        break;
                    case 2:
                        rl3.setBackgroundColor(normalbgcolor);
                        ib3.setImageResource(R.drawable.fragitem3n);
                        tv3.setTextColor(normalcolor);
                        break;
                }

                switch (index) {
                    case 0:
                        rl1.setBackgroundColor(selectedbgcolor);
                        ib1.setImageResource(R.drawable.fragitem1p);
                        tv1.setTextColor(selectedcolor);
                        break;
                    case 1:
                        rl2.setBackgroundColor(selectedbgcolor);
                        ib2.setImageResource(R.drawable.fragitem2p);
                        tv2.setTextColor(selectedcolor);
                        break;
                    case 2:
                        rl3.setBackgroundColor(selectedbgcolor);
                        ib3.setImageResource(R.drawable.fragitem3p);
                        tv3.setTextColor(selectedcolor);
                        break;
                }

                // Stored even for an index outside 0 to 2; the old tab is then reset and no tab
                // shows as selected.
                currentSelected = index;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_container_1:
                setSelection(0);
                break;

            case R.id.btn_container_2:
                setSelection(1);
                break;

            case R.id.btn_container_3:
                setSelection(2);
                break;
        }


    }

    /**
     * Implement this to watch or block tab changes; returning false leaves the current tab and its
     * colors unchanged.
     */
    public static interface OnBottomNaviViewClickListener {
        /**
         * @param index
         * @return true if request allowed
         */
        public boolean onItemClick(int index);
    }


}
