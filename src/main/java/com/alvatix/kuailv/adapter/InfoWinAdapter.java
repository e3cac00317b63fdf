/*
 * Builds the custom info window that AMap shows for a marker. getInfoWindow copies the marker's
 * position and its attached BusinessJSON into fields, then initView inflates a layout filled with
 * text, distance and star icons. Tapping the navigate label opens a one-level picker. The chosen
 * index either starts in-app navigation through NavigateToUtils or launches an installed external
 * map app by URI, and a short tip is shown when that app is missing.
 */
package com.alvatix.kuailv.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.bean.json.BusinessJSON;
import com.alvatix.kuailv.utils.NavigateToUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标记的信息窗口，提供导航方式选择
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter {

    /**
     * Used to inflate the window, create star images and start built-in navigation.
     */
    private Context context;
    /**
     * Passed unchanged to NavigateToUtils.NavigateTo when the built-in option is picked.
     */
    private AMapLocation mAmapLocation;
    /**
     * Used for the picker, the package-installed checks and starting external map apps.
     */
    private Context activityContext;
    /**
     * Every getInfoWindow call overwrites this and latLng, and the click handler reads them only
     * when tapped, so a tap uses the marker whose window was built most recently.
     */
    private BusinessJSON businessJSON;
    private LatLng latLng;
    //标题
    private String title;
    private String content;
    /**
     * Picker labels, whose positions must match the switch cases in onOptionsSelect: 0 built-in, 1
     * to 3 external apps.
     */
    private List<String> navigateOptions;

    public InfoWinAdapter(Context context, AMapLocation aMapLocation, Context activityContext) {
        this.context = context;
        this.mAmapLocation = aMapLocation;
        this.activityContext = activityContext;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        latLng = marker.getPosition();
        // The marker's object must be a BusinessJSON, or this cast throws ClassCastException.
        businessJSON = (BusinessJSON) marker.getObject();

        // A fresh list is built on each call, so the four labels never pile up across markers.
        navigateOptions = new ArrayList<>();
        navigateOptions.add("内置");
        navigateOptions.add("高德地图");
        navigateOptions.add("百度地图");
        navigateOptions.add("腾讯地图");

        return initView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window.
        return null;
    }

    private View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_marker, null);
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Shared by every star icon: wrap content with a 2 px right margin between stars.
        starParams.setMargins(0, 0, 2, 0);

        //星级
        LinearLayout llStar = view.findViewById(R.id.item_map_marker_star);
        TextView tvText = view.findViewById(R.id.item_map_marker_text);
        TextView tvDistance = view.findViewById(R.id.item_map_marker_distance);
        TextView tvNavigate = view.findViewById(R.id.item_map_marker_navigate);

        tvText.setText(businessJSON.getMarker());//内容
        // For example, a distance of 1.5 is shown as "  1.5KM  ", padded with two spaces on each
        // side.
        tvDistance.setText("  " + businessJSON.getDistance() + "KM  ");//距离

        llStar.removeAllViews();
        // Adds one icon for each pass while i is below the average. An average of 3 gives three
        // stars, and 0 or less gives none.
        for (int i = 0; i < businessJSON.getAverage(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.icon_xing);
            llStar.addView(imageView, starParams);
        }

        tvNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // options1 is the index selected in navigateOptions. The other two levels stay
                // unused because setPicker receives only one list.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(activityContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        Intent intent = new Intent();
                        switch (options1) {
                            case 0://内置
                                NavigateToUtils.NavigateTo(latLng.latitude, latLng.longitude, mAmapLocation, context);
                                break;
                            case 1://高德
                                //判断是否安装高德App
                                if (NavigateToUtils.isInstalled("com.autonavi.minimap", activityContext)) {
                                    Intent autoNavi = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("amapuri://route?sourceApplication=kuailv&dlat="
                                                    + latLng.latitude + "&dlon="
                                                    + latLng.longitude + "&dname="
                                                    + businessJSON.getNickName()
                                                    + "&dev=0&m=0&t=0"));
                                    // Setting the package makes this view intent go only to that
                                    // app.
                                    autoNavi.setPackage("com.autonavi.minimap");
                                    activityContext.startActivity(autoNavi);
                                } else {
                                    Tip.showShort("请先安装高德地图客户端");
                                }
                                break;
                            case 2://百度
                                //判断是否安装百度App

                                if (NavigateToUtils.isInstalled("com.baidu.BaiduMap", activityContext)) {
                                    // Builds the route URI with the destination as
                                    // "latitude,longitude", gcj02 as the coordinate type, and this
                                    // app's package name as src.
                                    intent.setData(Uri
                                            .parse("baidumap://map/direction?destination=latlng:"
                                                    + latLng.latitude + ","
                                                    + latLng.longitude
                                                    + "|name:"
                                                    + businessJSON.getNickName()
                                                    + "&mode=driving&coord_type=gcj02&src="
                                                    + activityContext.getPackageName()));
                                    activityContext.startActivity(intent);
                                } else {
                                    Tip.showShort("请先安装百度地图客户端");
                                }
                                break;
                            case 3://腾讯
                                //判断是否安装腾讯App
                                if (NavigateToUtils.isInstalled("com.tencent.map", activityContext)) {
                                    Intent tencentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&tocoord=" + latLng.latitude + "," + latLng.longitude + "&to=" + businessJSON.getNickName()));
                                    activityContext.startActivity(tencentIntent);
                                } else {
                                    Tip.showShort("请先安装腾讯地图客户端");
                                }
                                break;
                            // Reached only if the picker returns an index outside 0 to 3, such as
                            // a label added without a matching case.
                            default:
                                Tip.showShort("错误的选项");
                                break;
                        }
                    }
                })
                        .build();

                pvOptions.setTitleText("请选择导航方式");
                // In a single-level picker, each position in this list becomes options1.
                pvOptions.setPicker(navigateOptions);//一级选择器
                pvOptions.show();
            }
        });


        return view;
    }
}
