/*
 * Shows one order's detail for the Dish passed in the "dish" extra. It fetches the order's item
 * list, total and remarks from the server, then fills the list, the total label and the remarks
 * box. The title bar shows the dish name, a back button and a navigation button. The navigation
 * button opens the dish's location first through a map app, and otherwise through a web page in
 * WebViewActivity. onCreate must read the dish before initTitlebar and getOrderDetail run, since
 * both dereference it.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.WebViewActivity;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.adapter.AfterOrderAdapter;
import com.lantalor.entities.Dish;
import com.lantalor.entities.DishA;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOrderActivity extends BaseActivity implements Handler.Callback {

    /**
     * Set once in onCreate from the "dish" extra and read by every later method, so a launch
     * without that extra fails on first use.
     */
    private Dish				dish;
    private ArrayList<DishA> dishlist;
    private ListView lv;
    private AfterOrderAdapter adapter;
    private TextView tvp;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afterorder);
        tvp = (TextView) findViewById(R.id.tvp);
        lv = (ListView) findViewById(R.id.lv);
        et = (EditText) findViewById(R.id.et1);
        dish = (Dish) getIntent().getSerializableExtra("dish");
        initTitlebar();
        getOrderDetail();
    }

    /**
     * The request is keyed by the dish id. Only onComplete touches the views.
     */
    private void getOrderDetail() {
        Global.getOrderDetail(aq,dish.getId(), new OnResultReturnListener() {
            @Override
            public void onFault(Throwable error) {

            }

            @Override
            public void onError(MAppException error) {

            }

            @Override
            public void onComplete(JSONObject json) {
                // "data", "price" and "remarks" must all be present. getString throws
                // JSONException on a missing key, and then none of the lines below run, so the
                // list, total and remarks all stay unset.
                try {
                    String str=json.getString("data");
                    String price=json.getString("price");
                    String remarks=json.getString("remarks");
                    // The "data" value is itself a JSON string, which JsonUtils turns into the
                    // DishA list behind the adapter.
                    dishlist = JsonUtils.parse2DishAList(str);
                    adapter=new AfterOrderAdapter(aq,dishlist);

                    // The price string is shown after the label and a yuan sign, so a price of
                    // "58" appears as 合计：￥58.
                    tvp.setText("合计：￥"+price);
                    et.setText(remarks);
                    lv.setAdapter(adapter);
                    // The remarks box is made visible only after its text has been filled in.
                    et.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private void initTitlebar(){
        aq.find(R.id.titlebar_title).text(dish.getName());

        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.drawable.navi);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Intent.getIntent parses this intent: URI into an Intent aimed at the map
                    // app's package. Latitude and longitude are joined by a comma. The name and
                    // address are URI-encoded so that spaces or '&' in them cannot break the
                    // query.
                    Intent intent = Intent.getIntent("intent://map/marker?location="+dish.getLat()+","+ dish.getLon()+//位置
                            "&title="+ Uri.encode(dish.getName())+//标题
                            "&content="+Uri.encode(dish.getAddress())+//内容
                            "&src=正正点菜"+//应用名称
                            "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");//包名
                    startActivity(intent);//启动调用

                } catch (Exception e) {
                    // 打不开就用浏览器打开
                    String url="http://api.map.baidu.com/marker?location="+dish.getLat()+","+ dish.getLon()+//位置
                            "&title="+ Uri.encode(dish.getName())+//标题
                            "&content="+Uri.encode(dish.getAddress())+//内容
                            "&output=html&src=正正点菜";//应用名称
                    // Reached when the URI fails to parse or startActivity throws because no app
                    // can take it. The same marker is built as a web URL with output=html and
                    // opened in WebViewActivity, with the dish name as "title" and the URL as
                    // "url".
                    Intent intent =new Intent().putExtra("title", dish.getName()).putExtra("url", url);
                    goTo(WebViewActivity.class, intent);
                    e.printStackTrace();// 报错
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
