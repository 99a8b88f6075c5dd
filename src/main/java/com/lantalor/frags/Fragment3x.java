/*
 * Builds a personal-center page with two text views and a fixed three-row menu of favorites, share
 * and about. Tapping tv1 opens a popup with a single logout entry, and choosing it clears the
 * session through Global.logout. It then registers this fragment with MainActivity and sends an
 * ordered refresh broadcast with login "off". refreshUI reacts to that "off" value by clearing
 * both text views.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrizo.ui.MenuItem;
import com.fenrizo.ui.PopupMenu;
import com.fenrizo.ui.StaticListView;
import com.fenrizo.ui.WebViewActivity;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.utils.ShareUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.acts.LoginActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MyFavActivity;
import com.lantalor.adapter.Fragment4Adapter;
import com.lantalor.entities.Frag4Item;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**个人中心
 */
public class Fragment3x extends BaseFragment implements PopupMenu.OnItemSelectedListener{

	@Override
	protected int getContainerView() {
		return R.layout.frag3x;
	}

	private TextView tv1,tv2;
	
	@Override
	public void refreshUI(Intent i) {
		String str = i.getStringExtra("login");
		if("off".equals(str)){
			// On logout both text views are cleared; a login sets no text.
			tv1.setText("");
			tv2.setText("");
		}
	}

	@Override
	public String setParentTitle() {
		return "个人中心";
	}
	
	/**
	 * The id 1 given to the popup entry is the one onItemSelected matches to run logout.
	 */
	public void showPopup(View anchor){
		PopupMenu menu = new PopupMenu(getActivity());
        menu.setOnItemSelectedListener(this);
        menu.add(1, "退出登录");
        menu.showDropDown(anchor);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu1, menu);
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		// The switch has only one case because the popup has only one entry.
		switch (item.getItemId()) {
		case 1:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * The broadcast is ordered and limited to receivers holding the app's refresh permission, and
	 * its login "off" extra is the value refreshUI checks.
	 */
	private void logout() {
		Global.logout();
		MainActivity.getInstance().setBaseFragmentListener(this);
		getActivity().sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login",
				"off"), "com.rentatec.zzdc.permission.REFRESH");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Looks up this app's own package with flags 0 and prefixes its versionName with a label.
	 */
	private String getPackageInfo() {
		PackageInfo pi = null;
        PackageManager pm = getActivity().getPackageManager();
        try {
			pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "当前版本: " + pi.versionName;
	}

	@Override
	protected void initViews(View containerView) {
		tv1 = (TextView) containerView.findViewById(R.id.tv1);
		tv2 = (TextView) containerView.findViewById(R.id.tv2);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
		// The order of these rows sets the positions the click switch below depends on.
		ArrayList<Frag4Item> list = new ArrayList<Frag4Item>();
		list.add(new Frag4Item(R.drawable.shoucang,"我的收藏",""));
		list.add(new Frag4Item(R.drawable.fenxiang,"分享给好友",""));
		list.add(new Frag4Item(R.drawable.gywm,"关于我们",""));
		StaticListView lv = (StaticListView) containerView.findViewById(R.id.lv);
		lv.setAdapter(new Fragment4Adapter(aq,list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
				case 0:
					// Favorites need a logged-in user and otherwise open LoginActivity instead.
					if(Global.user == null){
						goTo(LoginActivity.class);
						return;
					}
					goTo(MyFavActivity.class);
					break;
				case 1:
					ShareUtils.showShare(aq);
					break;
				case 2:
					// The about page is shown in a web view with its title and address passed as
					// extras.
					goTo(WebViewActivity.class, new Intent().putExtra("title","关于我们").putExtra("url","http://about.example/v-page"));
					break;
				default:
					break;
				}
			}
		});
	}
	
}
