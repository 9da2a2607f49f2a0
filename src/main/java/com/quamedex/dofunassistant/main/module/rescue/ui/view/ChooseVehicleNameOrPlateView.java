/*
 * Shows a right-anchored popup where the user picks a vehicle or a province abbreviation, and
 * reports the pick through ChooseVehicleListener. The constructor builds and displays the popup at
 * once. Mode 0 asks VehicleChoosePresenter for manufacturers, which arrive through showBrands and
 * later through showVehicleData; any other mode fills the list from a fixed array. Both modes wire
 * a SideBar that jumps to the first entry matching the touched letter via scrollToPosition, which
 * may finish its move in RecyclerViewListener through the shared targetPosition and scrollPending
 * fields. Each final selection calls the listener if one is set, then dismisses the popup.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.module.rescue.presenter.VehicleChoosePresenter;
import com.quamedex.dofunassistant.main.module.rescue.ui.adapter.BrandAdapter;
import com.quamedex.dofunassistant.main.module.rescue.ui.adapter.MainAdapter;
import com.quamedex.dofunassistant.main.module.rescue.ui.adapter.VehicleAreaAdapter;
import com.quamedex.dofunassistant.main.module.rescue.utils.CharacterParser;
import com.quamedex.dofunassistant.main.module.rescue.utils.PinyinComparator;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofunassistant.main.utils.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseVehicleNameOrPlateView implements VehicleChooseView {

    private Context context;
    /** 为0时选择厂商，否则选择省份 */
    private  int mode;

    /**
     * Ids of the model picked at the VEHICLEDETAILS level, stored as strings by showVehicleData.
     */
    private  String brandId;
    private  String seriesId;
    private  String modelId;

    /**
     * Adapter position a side-bar jump aims at, and whether a second, in-place adjustment is still
     * owed after a smooth scroll that could only bring the target into view at the bottom.
     */
    private int targetPosition;
    private boolean scrollPending;

    /**
     * Static, so it is shared by all instances: each constructor call replaces it, and every
     * dismiss call acts on the most recently created popup.
     */
    private static PopupWindow popupWindow;

    private String logTag = "ChooseVehicleNameOrPlateView";
    private VehicleChoosePresenter presenter;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    // 根据拼音来排列RecyclerView里面的数据类
    private PinyinComparator pinyinComparator;
    private RecyclerView recyclerView;
    private Animation animation;
    // sideBar控件，按字母定位列表
    private SideBar sideBar;
    // 头部分段装饰类
    private StickyRecyclerHeadersDecoration headersDecoration;
    private LinearLayoutManager layoutManager;
    private BrandAdapter brandAdapter;
    private MainAdapter mainAdapter;
    /**
     * These arrays are parallel with eight entries each; addHotVehicleHeader walks indices 0 to 7
     * over brandNames and imageFileNames, and hotItemClickListener maps a view tag back to
     * brandNames.
     */
    private String[] brandNames={"奥迪","本田","别克","宝马","奔驰","大众","福特","马自达"};
    private String[] imageFileNames={"b1.jpg","b5.jpg","b6.jpg","b7.jpg","b9.jpg","b25.jpg","b35.jpg","b92.jpg"};
    private int[] brandCodes={1,5,6,7,9,25,35,92};
    private VehicleAreaAdapter vehicleAreaAdapter;
    /**
     * Fixed in province mode; item clicks and side-bar lookups index into it directly, so it must
     * keep the adapter's order.
     */
    private List<String> provinces=new ArrayList<>();
    private TextView titleView;
    private View contentView;
    /**
     * Sorted manufacturer list used for side-bar lookups; it stays empty until showBrands receives
     * a non-empty list, so earlier letter touches find nothing.
     */
    private List<VehicleType> vehicleTypes=new ArrayList<>();
    private ImageView loadingView;
    /**
     * showBrands posts all of its list setup to this handler instead of running it in the caller's
     * thread; no other method uses it.
     */
    private Handler handler;
    private InputMethodManager inputMethodManager;

    /**
     * onVehicleSelected gets a brand or model name, onAreaSelected a province abbreviation, and
     * the other two forward presenter state.
     */
    public interface ChooseVehicleListener{  //选择结果回调
         void onLoadingChanged(boolean bl);
         void onVehicleSelected(String text);
         void onAreaSelected(String text);
         void onLoadFailed();
    }

    private ChooseVehicleListener listener =null;

    /**
     * setupView runs before returning, so the caller gets a panel that is already showing.
     */
    public ChooseVehicleNameOrPlateView(Context context, ChooseVehicleListener listener, int mode, Handler handler){
        this.context= context;
        this.mode = mode;
        this.listener = listener;
        this.handler = handler;
        setupView();
    }

    private void setupView(){

        contentView= View.inflate(context, R.layout.vehicle_category_choice,null);
        // Width comes from the w_250 dimension and height fills the parent; the last argument
        // already makes it focusable, which setFocusable repeats.
        popupWindow= new PopupWindow(contentView,(int)context.getResources().getDimension(R.dimen.w_250),ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView.getRootView(), Gravity.RIGHT,0,0);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        recyclerView=(RecyclerView)contentView.findViewById(R.id.recyclerView_car_models);
        recyclerView.addOnScrollListener(new RecyclerViewListener());
        titleView =(TextView)contentView.findViewById(R.id.textView_choice_vehicle_brand);
        loadingView=(ImageView)contentView.findViewById(R.id.imageView_vvi_loading);
        sideBar=(SideBar)contentView.findViewById(R.id.sideBars);
        // Passes this object as the VehicleChooseView whose showBrands, showVehicleData,
        // showLoading and showMessage overrides receive the presenter's results.
        presenter = new VehicleChoosePresenter(this,context);


        if (mode==0){
            titleView.setText(StringUtil.getResourceString(R.string.select_producer));
            setupManufacturerList();
        }else {
            titleView.setText(StringUtil.getResourceString(R.string.choice_provice));
            setupProvinceList();
        }

    }

    private void setupManufacturerList(){

        // Starts the load whose result comes back through showBrands; the layout manager and
        // adapter are only set there.
        presenter.loadVehicleModels();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Searches for the first manufacturer whose initial equals the touched letter and
                // uses its list index as the scroll target; nothing happens when no initial
                // matches.
                for (VehicleType type : vehicleTypes) {
                    if (s.equals(type.getCbi_initial())) {
                        int position = vehicleTypes.indexOf(type);
                        LogUtils.e(logTag,"点击了"+s);
                        scrollToPosition(position);
                        break;
                    }
                }
            }
        });
    }

    private void setupProvinceList(){

        //RecyclerView设置管理器
        layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Built before the adapter so VehicleAreaAdapter and the click handler index the same
        // list.
        provinces =buildProvinceNames();
        vehicleAreaAdapter = new VehicleAreaAdapter(context,provinces);
        recyclerView.setAdapter(vehicleAreaAdapter);
        vehicleAreaAdapter.setOnItemClickListener(new VehicleAreaAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, final int position) {
                LogUtils.e(logTag,"选择了"+ provinces.get(position));
                if (listener!=null) {
                    listener.onAreaSelected(provinces.get(position));
                }
                // Dismissed after reporting, so the listener runs while the popup is still
                // showing.
                popupWindow.dismiss();
            }
        });

        // 设置sideBar滑动监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                for (String item : provinces) {
                    // Compares the uppercased first character of the spelling from characterParser
                    // with the side-bar letter; the list is in array order, not alphabetical, so
                    // the first match in that order wins.
                    String firstLetter = characterParser.getSpelling(item).substring(0, 1).toUpperCase();
                    if (s.equals(firstLetter)) {
                        int position = provinces.indexOf(item);
                        LogUtils.e(logTag,"点击了"+s);
                        scrollToPosition(position);
                        break;
                    }
                }
            }
        });

    }

    private  List<String> buildProvinceNames(){

            // 31 abbreviations, shown in exactly this order; the loop copies them into a mutable
            // ArrayList.
            String[] provinceNames = {"川","鄂","赣","桂","甘", "贵","黑", "沪", "晋", "吉", "京", "津","辽", "鲁", "蒙", "闽", "宁", "青", "琼","苏", "陕", "皖", "新", "湘", "冀", "豫", "云","粤", "渝", "浙", "藏"};
            List<String> stringList = new ArrayList<>();
            for (int i=0;i<provinceNames.length;i++) {
                String vehicle = provinceNames[i];
                stringList.add(vehicle);
            }
            return stringList;
    }

    // 滚动到指定位置，目标在可见范围之后时，待滚动回调中再将其移到顶部
    private void scrollToPosition(int position) {
        targetPosition = position;
        // Needs layoutManager to be set. In manufacturer mode that happens only after
        // showBrands has received a non-empty list.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Example with rows 3 to 10 visible: target 2 is scrolled to and left at the top; target 6
        // is child index 3, and scrolling by its top pixel offset moves it to the top; target 15
        // only scrolls until it appears at the bottom, so scrollPending asks RecyclerViewListener
        // to finish the move.
        if (position <= firstItemPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {
            int top = recyclerView.getChildAt(position - firstItemPosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollPending = true;
        }
    }

    @Override
    public void showMessage(String message, int type) {
        // Ignores the message text and type and only reports a failed load.
        if (listener !=null){
            listener.onLoadFailed();
        }
    }
    public void onItemChanged(String title,int position) {

    }

    @Override
    public void showLoading(boolean isLoading) {
        // Forwards the presenter's loading state unchanged.
        if (listener!=null){
            listener.onLoadingChanged(isLoading);
        }

    }

    /**
     * Shared by all sixteen hot-brand views, whose tag holds the index 0 to 7 set in
     * addHotVehicleHeader, so the reported name comes from brandNames rather than from the loaded
     * list.
     */
    public View.OnClickListener hotItemClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            recyclerView.removeItemDecoration(headersDecoration);
            int position=(Integer)v.getTag();
            if (listener!=null){
                listener.onVehicleSelected(brandNames[position]);
            }
            popupWindow.dismiss();
        }
    };

    /**
     * 设置分段点击按钮
     * @param recyclerView
     */
    private void addHotVehicleHeader(RecyclerView recyclerView){
        int icon_w= (int)context.getResources().getDimension(R.dimen.vehicle_icon_size);
        int margin_left= (int)context.getResources().getDimension(R.dimen.vehicle_hot_icon_magrin_left);
        int margin_top= (int)context.getResources().getDimension(R.dimen.vehicle_hot_icon_margin_top);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(icon_w,icon_w);
        ViewGroup.LayoutParams params2=new ViewGroup.LayoutParams((int)context.getResources().getDimension(R.dimen.vehicle_hot_text_width),20);
        View headView= LayoutInflater.from(context).inflate(R.layout.item_vehicle_header, recyclerView,false);
        RelativeLayout relativeLayout=(RelativeLayout)headView.findViewById(R.id.headView);
        // Lays out eight brands in a 4 by 2 grid: position 5 gives column 5 % 4 = 1 and row 5 / 4
        // = 1, so x = 1 × (icon_w + icon margin) + margin_left and y = 1 × (icon_w + 35) +
        // margin_top.
        for (int position=0;position<8;position++){
            int x=position%4;
            int y=position/4;
            ImageView imageView=new ImageView(context);
            // Sets the launcher icon, then asks Glide to load the brand image from the small-brand
            // base URL joined with the file name into the same view.
            imageView.setImageResource(R.mipmap.ic_launcher);
            Glide.with(context).load(AppConstant.QuameDexUrl.getSmallBrandImageUrl()+imageFileNames[position]).into(imageView);
            imageView.setLayoutParams(params);
            imageView.setX(x*(icon_w+context.getResources().getDimension(R.dimen.vehicle_hot_icon_margin))+margin_left);
            imageView.setY(y*(icon_w+35)+margin_top);
            imageView.setTag(position);
            imageView.setOnClickListener(hotItemClickListener);
            relativeLayout.addView(imageView);
            TextView textView=new TextView(context);
            textView.setLayoutParams(params2);
            textView.setText(brandNames[position]);
            textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // The label is placed relative to the icon's coordinates set above, offset left and
            // down by dimension values.
            textView.setX(imageView.getX()-context.getResources().getDimension(R.dimen.vehicle_hot_text_margin_left));
            textView.setY(imageView.getY()+context.getResources().getDimension(R.dimen.vehicle_hot_text_margin_top));
            textView.setTextSize(context.getResources().getDimension(R.dimen.vehicle_text_size));
            textView.setTag(position);
            textView.setOnClickListener(hotItemClickListener);
            relativeLayout.addView(textView);
        }
        // Requires mainAdapter to exist, which is why showBrands creates it before calling this
        // method.
        mainAdapter.setHeaderView(headView);
    }

    @Override
    public void showBrands(final List<VehicleType> vehicles) {
        // An empty list changes nothing, leaving the view without a layout manager or adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (vehicles.size()>0){
                    // Sorts the caller's list in place and keeps the same reference, so the
                    // adapter, the side bar and the click handler all see one sorted order.
                    Collections.sort(vehicles, pinyinComparator);
                    vehicleTypes = vehicles;
                    //资源加载成功开始设置RecyclerView
                    //RecyclerView设置管理器
                    layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
                    recyclerView.setLayoutManager(layoutManager);
                    mainAdapter=new MainAdapter(context,vehicles);
                    //头部分段装饰器
                    headersDecoration=new StickyRecyclerHeadersDecoration(mainAdapter);
                    recyclerView.addItemDecoration(headersDecoration);
                    addHotVehicleHeader(recyclerView);
                    recyclerView.setAdapter(mainAdapter);
                    mainAdapter.setOnItemClickListener(new MainAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            titleView.setText(R.string.select_producer);
                            recyclerView.removeItemDecoration(headersDecoration);
                            // The reported position is raised by one before indexing, so a click
                            // reported at 2 reads vehicles.get(3).
                            position=position+1;
                            VehicleType brand= vehicles.get(position);
                            if (listener!=null) {
                                listener.onVehicleSelected(brand.getCbi_name());
                            }
                            popupWindow.dismiss();
                        }
                    });

                }
            }
        });
    }

    @Override
    public void showVehicleData(final List<VehicleType> brands, final AppConstant.vehicleChoose chooseType) {

        // Each call replaces the adapter with a new BrandAdapter over this level's list; the click
        // handler keeps the brands and chooseType of this call.
        brandAdapter=new BrandAdapter(context,brands,chooseType);
        recyclerView.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new BrandAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, final int position) {
                VehicleType brand= brands.get(position);
                // Each level asks the presenter for the next one, which leads back to
                // showVehicleData with the next chooseType: manufacturer, then series, then year,
                // then model. Only VEHICLEDETAILS reports a result and closes the popup.
                switch (chooseType){
                    case MANUFACTURER:

                        presenter.loadVehicleTypes(position,brands);
                        titleView.setText(R.string.selection_of_vehicle_system);

                        break;
                    case VEHICLETYPE:

                        presenter.loadYears(position,brands);
                        titleView.setText(R.string.select_year);

                        break;
                    case VEHICLEYEAR:
                        presenter.loadVehicleDetails(position,brands);
                        titleView.setText(R.string.choice_models);

                        break;
                    case VEHICLEDETAILS:

                        LogUtils.e(logTag,"选择了："+"--------------------"+"VEHICLEDETAILS");
                        // Records the chosen model's brand, series and model ids as strings before
                        // reporting its name.
                        brandId=String.valueOf(brand.getCmi_brandid());
                        seriesId=String.valueOf(brand.getCmi_seriesid());
                        modelId=String.valueOf(brand.getCmi_id());
                        //把选择的车型名称返回给父亲
                        if (listener!=null){
                            listener.onVehicleSelected(brand.getCmi_name());
                        }

                        popupWindow.dismiss();
                }
            }
        });
    }

    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared on the first scroll callback, so only one correction is tried,
            // and the range check skips it if the target is not yet an attached child. Example:
            // target 15 with first visible row 9 gives child index 6, and scrolling by that
            // child's top moves row 15 to the top.
            if (scrollPending) {
                scrollPending = false;
                int position = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (position >= 0 && position < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(position).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
