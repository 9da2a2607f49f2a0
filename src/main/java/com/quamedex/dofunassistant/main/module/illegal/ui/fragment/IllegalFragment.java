/*
 * Shows a vehicle's traffic violation records, lets the user select payable ones (at most six) and
 * starts payment for them. Loading goes through the presenter, which reports back to
 * resultHandler; each outcome is routed to one screen (list, no record, query failure with QR
 * code, network error, maintenance, unsupported pay) and each of those screen methods hides the
 * other views, or to the binding-remind fragment. Selection state (selectedInfos, orderCount,
 * totalMoney, allSelected) is shared by toggleItem, toggleSelectAll and selectAllItems, and
 * showIllegalList resets it whenever a list arrives. Pressing handle asks the presenter for
 * payment info, and its showPaymentInfo callback either shows a supplement QR overlay or opens the
 * pay screen, whose successful result triggers a reload.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.manager.FragmentController;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalItemBean;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalContract;
import com.quamedex.dofunassistant.main.module.illegal.presenter.IllegalPresenter;
import com.quamedex.dofunassistant.main.module.illegal.ui.activity.IllegalConfirmPayActivity;
import com.quamedex.dofunassistant.main.module.illegal.ui.activity.LocationWindowActivity;
import com.quamedex.dofunassistant.main.module.illegal.ui.adapter.IllegalRecyclerAdapter;
import com.quamedex.dofunassistant.main.module.illegal.utils.IllegalListComparator;
import com.quamedex.dofunassistant.main.module.illegal.utils.SpaceItemDecoration;
import com.quamedex.dofunassistant.main.module.me.ui.fragment.BindingRemindFragment;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.network.SimpleHandler;
import com.quamedex.dofunassistant.main.utils.ContextHelper;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofunassistant.main.utils.toast.ToastManage;
import com.quamedex.dofuncommon.baseutils.ToastUitl;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Acts both as click listener for its own views and as the contract view the presenter reports
 * into.
 */
public class IllegalFragment extends BaseFragment implements View.OnClickListener,
		IllegalContract.View {
	
	private static final String TAG = "IllegalFragment";
	private TextView updateTimeText;
	private ImageView refreshIcon;
	private View rootView;
	private TextView licensePlateText;
	private TextView paymentInstructionsText;
	
	/**
	 *重新查询动画
	 */
	private Animation refreshAnimation;
	
	/**
	 * 全选按钮
	 */
	private TextView selectAllText;
	
	/**
	 * 异步请求reault
	 */
	private SimpleHandler<IllegalInfoBody> resultHandler = new SimpleHandler<IllegalInfoBody>() {
		// Exceptions other than connection, timeout and HTTP errors get the generic failure screen
		// with a QR code for the WeChat query; those three get the network error screen. The plate
		// label is refreshed either way.
		@Override
		public void onError(Throwable e) {
			hideLoading();
			if (!(e instanceof ConnectException) && !(e instanceof SocketTimeoutException)
					&& !(e instanceof HttpException)) {
				showQueryFail(getString(R.string.app_happen_error), getString(R.string.reboot_app),
						getString(R.string.go_to_wx_query), AppConstant.QuameDexUrl.getWxQueryUrl());
			} else {
				showNetworkError();
			}
			refreshPlate();
		}
		
		@Override
		public void onFailure(DataResult<IllegalInfoBody> result) {
			// The loading HUD is hidden inside showQueryFail, not here.
			super.onFailure(result);
			refreshPlate();
			showQueryFail(getString(R.string.query_fail), getString(R.string.data_no_perfect),
					getString(R.string.scan_code_change_info), "http://plat.example/wechat/carmodifyinfoauth");
		}
		
		@Override
		public void onNetworkUnavailable(DataResult<IllegalInfoBody> result) {
			// Only a toast is shown; whatever screen was visible stays as it is.
			super.onNetworkUnavailable(result);
			hideLoading();
			ToastUitl.show(getString(R.string.network_not_connected), 2000);
		}
		
		@Override
		public void onOtherResult(DataResult<IllegalInfoBody> result) {
			super.onOtherResult(result);
		}
		
		@Override
		public void onUnbound(DataResult<IllegalInfoBody> result) {
			// Marks the user as unbound in UserManager and switches to the binding-remind fragment
			// instead of showing any error screen here.
			UserManager.setBindingStatus(false);
			hideLoading();
			FragmentController.getInstance().showFragment(BindingRemindFragment.class);
		}
		
		@Override
		public void onResult(DataResult<IllegalInfoBody> result) {
			// A null result returns early, before the plate label is refreshed.
			if (result == null) {
				return;
			}
			// Results without a response change no screen but still reach refreshPlate below.
			if (result.hasResponse()) {
				// Cached results and this code both go to the list screen; the remaining codes
				// select the unsupported-pay, maintenance and incomplete-vehicle-info screens.
				if ("cache".equals(result.getSource()) || "CD000001".equals(result.code)) {
					showIllegalList(result.getData().getReturnList());
				} else if ("CD001021".equals(result.code)) {
					showUnsupportPay();
				} else if ("CD001015".equals(result.code)) {
					showMaintenance();
				} else if ("CD001017".equals(result.code) || "CD001018".equals(result.code)
						|| "CD001019".equals(result.code) || "CD001020".equals(result.code)) {
					//车辆信息不完整，扫码修改信息
					showQueryFail(getString(R.string.query_fail), result.msg,
							getString(R.string.scan_code_change_info), "http://plat.example/wechat/carmodifyinfoauth");
				} else {
					// Any other code falls back to the failure screen with the server's message
					// and the WeChat query QR code.
					showQueryFail(getString(R.string.query_fail), result.msg,
							getString(R.string.go_to_wx_query), AppConstant.QuameDexUrl.getWxQueryUrl());
				}
			}
			refreshPlate();
		}
	};
	/**
	 * 加载对话框
	 */
	private KProgressHUD progressHud;
	/**
	 * 查询异常
	 */
	private View queryFailView;
	
	/**
	 * 无违章记录
	 */
	private View noRecordView;
	
	/**
	 * 没有登录
	 */
	private View notLoginView;
	
	/**
	 * 网络错误
	 */
	private View networkErrorView;
	
	/**
	 * 官方接口维护
	 */
	private View maintenanceView;
	
	/**
	 * 恶意刷单查询违章
	 */
	private View unsupportPayView;
	
	
	private RelativeLayout illegalLayout;
	private IllegalContract.Presenter presenter;
	private RecyclerView recyclerView;
	private IllegalRecyclerAdapter adapter;
	/**
	 * Rows shown by the adapter, filled by showIllegalList; positions reported by the adapter
	 * index straight into this list in toggleItem.
	 */
	private ArrayList<IllegalItemBean> items;
	
	private TextView totalOrderText;
	private TextView totalMoneyText;
	private TextView handlerText;
	
	private ArrayList<IllegalInfo> infos;
	/**
	 * 所有单据的状态
	 */
	private boolean allSelected;
	/**
	 * 总的违章费用
	 */
	private double totalMoney;
	/**
	 * 正在刷新
	 */
	private boolean refreshing = false;
	/**
	 * 已选择的订单总数
	 */
	private int orderCount;
	
	/**
	 * Rounds to at most two decimals and drops trailing zeros, e.g. 200.5 shows as "200.5" and
	 * 150.0 as "150".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("#.##");
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with onPageEnd in onDestroyView.
		DFAgent.onPageStart(context, "违章查询界面");
		rootView = inflater.inflate(R.layout.fragment_illegal2,null,false);
		// The presenter gets this fragment as its view so it can call showPaymentInfo,
		// showRequestFailed and getResultHandler.
		presenter = new IllegalPresenter(context, this);
		initViews(rootView);
		bindListeners();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load; onVisible triggers further loads each time the page becomes visible.
		loadData();
	}
	
	private void initViews(View view) {
		illegalLayout = (RelativeLayout) view.findViewById(R.id.illegalLayout);
		licensePlateText = (TextView) view.findViewById(R.id.textView_license_plate_number);
		paymentInstructionsText = (TextView) view.findViewById(R.id.textView_payment_instructions);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		updateTimeText = findView(R.id.tv_illegal_update_time, view);
		refreshIcon = findView(R.id.illegal_info_update,view);
		totalOrderText = (TextView) view.findViewById(R.id.textview_total_order);
		// orderCount is still 0 here, so the label starts at zero orders.
		totalOrderText.setText(String.format(getString(R.string.all_single),orderCount));
		totalMoneyText = (TextView) view.findViewById(R.id.textview_total_money);
		handlerText = (TextView) view.findViewById(R.id.textview_handler);
		selectAllText = (TextView) view.findViewById(R.id.textview_select_all_no_handler);
		replenishLayout = view.findViewById(R.id.fl_illegal_info_replenish);
		supplementImage = (ImageView) view.findViewById(R.id.iv_supplement_violation_info);
		
		//bottom
		selectAllText.setOnClickListener(this);
		handlerText.setOnClickListener(this);
		
		recyclerView.setHasFixedSize(true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
		recyclerView.setLayoutManager(gridLayoutManager);
		items = new ArrayList<>();
		// The adapter gets uiHandler so address taps in a row come back as MSG_ADDRESS messages.
		adapter = new IllegalRecyclerAdapter(context, uiHandler, items);
		recyclerView.setAdapter(adapter);
		// Check changes from rows are routed to toggleItem, which keeps the selection totals
		// consistent with the rows.
		adapter.setOnItemClickListener(new IllegalRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemCheckChanged(int position, boolean selected) {
				toggleItem(position, selected);
			}
		});
		recyclerView.setItemAnimator(null);//禁用item更新动画
		recyclerView.addItemDecoration(new SpaceItemDecoration(15));
		
		// Built once and reused by every show/dismiss; cancellable, so the user can close it
		// before the request returns.
		progressHud = KProgressHUD.create(context)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel(getString(R.string.loading))
				.setCancellable(true)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f);
	}
	
	/**
	 * 切换单项选中状态并刷新总计
	 */
	private void toggleItem(int position, boolean selected) {
		// selected is the row's state before the tap. With six orders already chosen, selecting
		// another is refused with a toast and nothing changes; deselecting is still allowed.
		if (orderCount >= 6 && !selected) {
			ToastManage.show(context, R.string.tips_only_support_six_order, Toast.LENGTH_LONG);
			return;
		}
		IllegalInfo illegalInfo = items.get(position).getIllegalInfo();
		// A row costs fine plus service fee, e.g. a fine of 200 with a fee of 10 adds or removes
		// 210.
		double amount = illegalInfo.getServiceFee() + illegalInfo.getFine();
		if (!selected) {//当前未选中，改为选中
			totalMoney += amount;
			orderCount++;
			selectedInfos.add(illegalInfo);
		} else {
			totalMoney -= amount;
			orderCount--;
			// ArrayList.remove drops the first entry equal to this info.
			selectedInfos.remove(illegalInfo);
		}
		refreshSummary();
		// allSelected becomes true when the selected count equals the number of unprocessed
		// handleable rows, e.g. 3 such rows with 3 chosen; otherwise it is cleared.
		if (countHandleable() == orderCount) {//所选择订单数，是否他们都能处理的订单数相同
			allSelected = true;
			selectAllText.setSelected(allSelected);
			LogUtils.logMessage("全选了违章");
		} else {
			allSelected = false;
			selectAllText.setSelected(allSelected);
			LogUtils.logMessage("未全选违章");
		}
		// The row's checked flag is flipped only after the totals are updated, then just that row
		// is redrawn.
		boolean flag = items.get(position).isChecked();
		items.get(position).setChecked(!flag);
		adapter.notifyItemChanged(position);
	}
	
	/**
	 * 计算可以处理状态为0的个数
	 */
	private int countHandleable() {
		// Counts rows with canHandle 1 and status 0, the same test used by selectAllItems and
		// filterPayable.
		int count = 0;
		for (IllegalItemBean item : items) {
			if (item.getIllegalInfo().getCanHandle() == 1) {//可以处理的订单
				if (item.getIllegalInfo().getStatus() == 0) {//未被处理
					count++;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * The handle button switches to the active background only when at least one order is
	 * selected.
	 */
	private void refreshSummary() {
		totalOrderText.setText(String.format(getString(R.string.all_single), orderCount));
		totalMoneyText.setText(moneyFormat.format(totalMoney));
		if (orderCount > 0) {
			handlerText.setBackground(ContextHelper.loadDrawable(R.drawable.textview_illegal_handle));
		} else {
			handlerText.setBackground(ContextHelper.loadDrawable(R.drawable.textview_illegal_no_order));
		}
	}
	
	private void loadData() {
		// The HUD shown here is dismissed by the result paths through hideLoading.
		progressHud.show();
		presenter.loadIllegalInfo();
	}
	
	private void bindListeners() {
		// The payment instructions text, the plate text, the refresh icon and the overlay close
		// button all go to onClick; the bottom buttons were bound in initViews.
		paymentInstructionsText.setOnClickListener(this);
		licensePlateText.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		//补全信息弹窗的关闭按钮
		replenishLayout.findViewById(R.id.iv_illegal_info_replenish_dialog_close).setOnClickListener(this);
	}
	
	private View replenishLayout;
	private ImageView supplementImage;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.illegal_info_update:
				DFAgent.onEvent(this.context, "点击刷新违章按钮");
				// While the refresh animation runs, repeated taps are ignored. refreshing is set
				// by the listener when the animation starts and cleared when it ends; the HUD is
				// shown, the spin started and presenter.reload issued.
				if (refreshing) {
					return;
				}
				progressHud.show();
				// A fresh animation is loaded on every tap, so the hasStarted check passes for it.
				refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
				LinearInterpolator linearInterpolator = new LinearInterpolator();
				refreshAnimation.setInterpolator(linearInterpolator);
				if (refreshAnimation != null && !refreshAnimation.hasStarted()) {
					refreshIcon.startAnimation(refreshAnimation);
					refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							refreshing = true;
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							refreshing = false;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
					});
				}
				//开始重新请求查询违章
				presenter.reload();
				break;
			case R.id.iv_illegal_info_replenish_dialog_close:
				replenishLayout.setVisibility(View.GONE);
				break;
			// Both ids share this branch. Nothing happens with an empty selection; otherwise the
			// presenter's reply arrives in showPaymentInfo.
			case R.id.textView_handler_all_illegal:
			case R.id.textview_handler:
				LogUtils.e(TAG, "textview_handler");
				DFAgent.onEvent(this.context, "点击处理所有违章订单");
				if (selectedInfos.size() > 0) {
					presenter.requestPaymentInfo(selectedInfos);
				}
				break;
			case R.id.textView_payment_instructions:
				DFAgent.onEvent(this.context, "点击缴费说明");
				showPaymentInstructions();
				break;
			case R.id.textview_select_all_no_handler:
				DFAgent.onEvent(this.context, "点击选中所有违章订单");
				// Select-all only acts when at least one unprocessed handleable row exists;
				// otherwise a toast explains there is nothing to handle.
				if (countHandleable() > 0) {
					toggleSelectAll();
					// The button's selected state mirrors the flag that toggleSelectAll just
					// flipped.
					selectAllText.setSelected(allSelected);
				} else {
					ToastManage.show(context, getString(R.string.illeagl_has_not_handler), Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
		}
	}
	
	private void showPaymentInstructions() {
		// A new dialog is built on each tap; its close icon dismisses it.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_message, null, false);
		view.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView titleText = (TextView) view.findViewById(R.id.textView_title);
		TextView messageText = (TextView) view.findViewById(R.id.textView_message);
		titleText.setText(R.string.payment_instructions);
		messageText.setText(R.string.payment_instructions_message);
		dialog.setContentView(view);
		dialog.show();
	}
	
	private void toggleSelectAll() {
		// Selection and totals are cleared first so selectAllItems rebuilds them from zero;
		// toggling twice leaves nothing selected.
		allSelected = !allSelected;
		selectedInfos.clear();
		orderCount = 0;
		totalMoney = 0;
		if (allSelected) {//全选
			//计算全选的所有违章钱
			selectAllItems(true);
		} else {
			selectAllItems(false);
		}
		// Every row may have changed, so the whole list is redrawn before the totals are shown.
		adapter.notifyDataSetChanged();
		refreshSummary();
	}

	private void selectAllItems(boolean isSelectAll) {
		//这里会引起并发修改异常
		//如果是20条数据  则记录前6
		List<IllegalItemBean> copyList = new ArrayList<>();
		LogUtils.e("IllegalFragment",items.toString());
		copyList.addAll(items);
		for (int i = 0; i < copyList.size(); i++) {
			IllegalItemBean itemBean = copyList.get(i);
			IllegalInfo info = itemBean.getIllegalInfo();
			// Stops at six: once orderCount reaches 6, every later row is unchecked. With 8
			// selectable rows, the first 6 in list order are checked and totalled and the last 2
			// stay unchecked.
			if (isSelectAll && orderCount < 6) {//只有可以处理的状态，才能全选和单选
				if (info.getCanHandle() == 1 && info.getStatus() == 0) {
					items.get(i).setChecked(true);
					selectedInfos.add(info);
					totalMoney += info.getFine() + info.getServiceFee();
					orderCount++;
				} else {
					items.get(i).setChecked(false);
				}
			} else {
				items.get(i).setChecked(false);
			}
			LogUtils.logMessage("全选了" + itemBean.getIllegalInfo().toString() + "  " + itemBean.isChecked() + "\n");
		}
	}
	
	
	/**
	 * The infos handed to the presenter and to the pay screen; kept in step with orderCount and
	 * totalMoney.
	 */
	private ArrayList<IllegalInfo> selectedInfos = new ArrayList<>();
	
	/**
	 * 开启支付界面
	 */
	private void startPayActivity(ArrayList<IllegalInfo> payableArr) {
		// Without a context, no pay screen is started.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, IllegalConfirmPayActivity.class);
		intent.putParcelableArrayListExtra("list", payableArr);
		// Request code 108 is the one onActivityResult checks for.
		startActivityForResult(intent, 108);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "回调支付状态:" + resultCode);
		// Only a result of 108 for request 108 is handled. On reported success with a stored
		// plate, the label is updated and the list reloaded, which resets the selection through
		// showIllegalList.
		if (requestCode == 108 && resultCode == 108) {
			boolean isSuccess = data.getBooleanExtra("isPaySuccess", false);
			if (isSuccess) {//是否支付成功
				if (!TextUtils.isEmpty(UserManager.getLicenceNo())) {
					licensePlateText.setText(UserManager.getLicenceNo());
					presenter.reload();
				}
			}
		}
	}
	
	/**
	 * 查询满足支付条件的违章订单
	 */
	public ArrayList<IllegalInfo> filterPayable(List<IllegalItemBean> list) {
		// Returns a new list of unprocessed handleable infos in input order; an empty input gives
		// an empty list.
		ArrayList<IllegalInfo> payableArr = new ArrayList<>();//可以支付的
		for (IllegalItemBean itemBean : list) {
			IllegalInfo info = itemBean.getIllegalInfo();
			if (info.getStatus() == 0 && info.getCanHandle() == 1) {
				payableArr.add(info);
			}
		}
		return payableArr;
	}
	
	private void hideLoading() {
		progressHud.dismiss();
	}
	
	
	@Override
	public DataResult.IResultHandler<IllegalInfoBody> getResultHandler() {
		// The presenter takes its result callbacks from here.
		return resultHandler;
	}
	
	/**
	 * The fragment's message handler; the adapter's address taps arrive here as messages.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The super call runs Runnables posted with post(), such as those from showPaymentInfo
			// and showRequestFailed, before the message code is checked.
			super.dispatchMessage(msg);
			if (msg.what == IllegalRecyclerAdapter.MSG_ADDRESS) {//查询违章地址
				Bundle bundle = msg.getData();
				String address = bundle.getString("address");
				// An empty address or a detached fragment opens nothing.
				if (!TextUtils.isEmpty(address) && context != null) {
					Intent intent = new Intent(context, LocationWindowActivity.class);
					intent.putExtra("address", address);
					startActivity(intent);
				}
			}
		}
	};
	
	
	@Override
	public void showPaymentInfo(final boolean needSupplement) {
		// The work is posted to uiHandler, so the view changes run on its looper rather than on
		// the caller's thread.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// When a supplement is needed, the overlay is shown with a QR code for the
				// violation-auth URL; otherwise the pay screen opens with the current
				// selectedInfos.
				if (needSupplement) {//需要补录违章信息的时候回调
					//联网成功，但是请求返回结果需要补录信息或者单据
					replenishLayout.setVisibility(View.VISIBLE);
					Bitmap qrCode = ToolsUtils.createQrCode(AppConstant.QuameDexUrl.getViolationAuthUrl(),200, 0);
					supplementImage.setImageBitmap(qrCode);
				} else {//不需要
					//联网去支付，回调记录
					startPayActivity(selectedInfos);
				}
			}
		});
	}
	
	@Override
	public void showRequestFailed() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the application instance, so the toast does not depend on this fragment
				// still being attached.
				ToastManage.show(
						QuameDexApplication.getInstance(),
						StringUtil.getResourceString(R.string.tv_connect_server_failed),
						Toast.LENGTH_LONG
				);
			}
		});
	}
	
	
	/**
	 * 刷新车牌
	 */
	private void refreshPlate() {
		String licenceNo = UserManager.getLicenceNo();
		// A null or empty plate shows the no-plate text.
		licensePlateText.setText(TextUtils.isEmpty(licenceNo) ? getString(R.string.not_number_plates) : licenceNo);
	}
	
	/**
	 * 显示违章记录列表
	 */
	private void showIllegalList(List<IllegalInfo> data) {
		// All selection state is reset before the new data is shown, so no earlier selection
		// carries over into a reloaded list.
		hideLoading();
		orderCount = 0;
		totalMoney = 0;
		allSelected = false;
		selectedInfos.clear();
		items.clear();
		selectAllText.setSelected(allSelected);
		refreshSummary();
		// Cancelling a started animation fires its end callback, which clears refreshing.
		if (refreshAnimation != null && refreshing) {
			refreshAnimation.cancel();
		}
		// A null or empty list shows the no-record screen.
		if (data == null || data.size() == 0) {
			showNoRecord();
		} else {
			showList();
			// The update time comes from the first record; if formatting throws, the time label is
			// hidden instead.
			Long cacheTime = data.get(0).getCache_time();
			try {
				updateTimeText.setText(StringUtil.formatResourceString(R.string.illegal_update_time, DateUtils.formatMillis(cacheTime, "MM-dd HH:mm")));
			} catch (Exception ex) {
				LogUtils.logThrowable(ex);
				updateTimeText.setVisibility(View.GONE);
			}
			// Sorting happens before rows are built, so row order follows status.
			sortByStatus(data);//重新排序
			if (items != null && items.size() > 0) {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					items.remove(0);
				}
			}
			int unhandleCount = 0;
			for (int i = 0, count = data.size(); i < count; i++) {
				if (data.get(i).getStatus() == 0 && data.get(i).getCanHandle()==1) {
					unhandleCount += 1;
				}
				//放入数据源
				IllegalItemBean item = new IllegalItemBean();
				// New rows start unchecked, matching the totals reset above.
				item.setChecked(false);
				item.setIllegalInfo(data.get(i));
				items.add(item);
			}
			adapter.notifyDataSetChanged();
			if (unhandleCount > 0) {
				Drawable pointDrawable = getResources().getDrawable(R.drawable.message_tips_red_point);
				pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(), pointDrawable.getMinimumHeight());
			}
		}
	}
	
	/**
	 * 根据状态 重新 排序
	 */
	public void sortByStatus(List<IllegalInfo> data) {
		// Status is turned into a sort key: unprocessed 0 gives 0, in progress 2 gives 1,
		// processed 1 gives 2, and any other status gets 0. For example, statuses [1, 0, 2] give
		// keys [2, 0, 1]. The caller's list is sorted in place.
		int size = data.size();
		for (int i = 0; i < size; i++) {
			IllegalInfo illegalInfo = data.get(i);
			int status = illegalInfo.getStatus();
			int sort=0;
			switch (status) {
				case 0://未处理
					sort = 0;
					break;
				case 1://已处理
					sort = 2;
					break;
				case 2://处理中
					sort = 1;
					break;
				default:
					break;
			}
			illegalInfo.setSort(sort);
		}
		//根据状态从小到大排序
		Collections.sort(data, new IllegalListComparator());
	}
	
	@Override
	public void onVisible() {
		super.onVisible();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e(TAG, "onResume");
	}
	
	/**
	 * 显示查询失败界面
	 *
	 * @param show  是否显示查询异常界面
	 * @param hint1 提示语1
	 * @param hint2 提示2
	 * @param hint3 提示3
	 * @param qrCodeUrl 扫描二维码连接
	 */
	private void showQueryFailHint(boolean show, String hint1, String hint2, String hint3, String qrCodeUrl) {
		// On first show the stub is inflated, the QR code is generated and its URL is kept in the
		// image tag. Later shows rebuild the QR only when a different non-null URL is passed; a
		// null URL keeps the previous image.
		if (show) {
			if (queryFailView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_query_illegal_fail);
				View inflatedView = viewStub.inflate();
				// Later lookups go through this view, since a ViewStub can be inflated only once.
				queryFailView = inflatedView.findViewById(R.id.query_illegal_fail);
				ImageView qrCodeView = (ImageView) inflatedView.findViewById(R.id.change_info_qr_code);
				Bitmap qrCode = ToolsUtils.createQrCode(qrCodeUrl,(int) getResources().getDimension(R.dimen.w_227), 0);
				qrCodeView.setImageBitmap(qrCode);
				qrCodeView.setTag(qrCodeUrl);
				TextView hint1View = (TextView) inflatedView.findViewById(R.id.tv_query_fail_hint1);
				TextView hint2View = (TextView) inflatedView.findViewById(R.id.tv_query_fail_hint2);
				TextView hint3View = (TextView) inflatedView.findViewById(R.id.tv_query_fail_hint3);
				hint1View.setText(hint1);
				hint2View.setText(hint2);
				hint3View.setText(hint3);
				// The retry button is bound once, at inflation, and reloads with the HUD.
				inflatedView.findViewById(R.id.bt_requery).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressHud.show();
						presenter.reload();
					}
				});
			} else {
				queryFailView.setVisibility(View.VISIBLE);
				if (qrCodeUrl != null) {
					ImageView qrCodeView = (ImageView) queryFailView.findViewById(R.id.change_info_qr_code);
					if (!qrCodeUrl.equals(qrCodeView.getTag())) {
						Bitmap qrCode = ToolsUtils.createQrCode(qrCodeUrl,(int) getResources().getDimension(R.dimen.w_227), 0);
						qrCodeView.setImageBitmap(qrCode);
						qrCodeView.setTag(qrCodeUrl);
					}
				}
				((TextView) queryFailView.findViewById(R.id.tv_query_fail_hint1)).setText(hint1);
				((TextView) queryFailView.findViewById(R.id.tv_query_fail_hint2)).setText(hint2 + " ");
				((TextView) queryFailView.findViewById(R.id.tv_query_fail_hint3)).setText(hint3);
			}
		} else {
			if (queryFailView != null) {
				queryFailView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Styles the formatted hint on the assumption that it starts with cardNumber: those first
	 * characters get bold w_41 text and the rest get w_23.
	 */
	private void setHintSpans(TextView textView, String cardNumber, String plateNumber, String type) {
		String hintStr = StringUtil.formatResourceString(R.string.query_fail_hint, cardNumber, plateNumber, type);
		Spannable spannable = new SpannableString(hintStr);
		
		int cardNumberLength = cardNumber.length();
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		spannable.setSpan(styleSpan, 0, cardNumberLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.w_41));
		spannable.setSpan(sizeSpan, 0, cardNumberLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		sizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.w_23));
		spannable.setSpan(sizeSpan, cardNumberLength, hintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(spannable);
	}
	
	private void setUpdateVisibility(boolean showRefresh, boolean showUpdate) {
		// INVISIBLE keeps the views' layout space, unlike GONE.
		refreshIcon.setVisibility(showRefresh ? View.VISIBLE : View.INVISIBLE);
		updateTimeText.setVisibility(showUpdate ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 设置未登录界面显示/隐藏
	 */
	private void setNotLoginVisible(boolean visible) {
		// Inflates the stub on first show and keeps the view, since a stub can be inflated only
		// once; later calls just toggle visibility. The setters below follow the same pattern.
		if (visible) {
			if (notLoginView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_not_login);
				notLoginView = viewStub.inflate();
			} else {
				notLoginView.setVisibility(View.VISIBLE);
			}
		} else {
			if (notLoginView != null) {
				notLoginView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置无违章记录显示/隐藏
	 */
	private void setNoRecordVisible(boolean visible) {
		if (visible) {
			if (noRecordView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_no_illegal_record);
				noRecordView = viewStub.inflate();
			} else {
				noRecordView.setVisibility(View.VISIBLE);
			}
		} else {
			if (noRecordView != null) {
				noRecordView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置查询违章网络错误显示/隐藏
	 */
	private void setNetworkErrorVisible(boolean visible) {
		if (visible) {
			if (networkErrorView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_nerwork_error);
				networkErrorView = viewStub.inflate();
			} else {
				networkErrorView.setVisibility(View.VISIBLE);
			}
		} else {
			if (networkErrorView != null) {
				networkErrorView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置官方接口维护中显示/隐藏
	 */
	private void setMaintenanceVisible(boolean visible) {
		if (visible) {
			if (maintenanceView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_official_interface_maintenance);
				maintenanceView = viewStub.inflate();
			} else {
				maintenanceView.setVisibility(View.VISIBLE);
			}
		} else {
			if (maintenanceView != null) {
				maintenanceView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置恶意刷单显示/隐藏
	 */
	private void setUnsupportPayVisible(boolean visible) {
		if (visible) {
			if (unsupportPayView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_unsupport_pay);
				unsupportPayView = viewStub.inflate();
			} else {
				unsupportPayView.setVisibility(View.VISIBLE);
			}
		} else {
			if (unsupportPayView != null) {
				unsupportPayView.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Shows the not-login view, keeps the refresh icon and hides the update time.
	 */
	private void showNoPlate() {
		hideLoading();
		licensePlateText.setText(getString(R.string.not_number_plates));
		recyclerView.setVisibility(View.GONE);
		setUpdateVisibility(true, false);
		showQueryFailHint(false, null, null, null, null);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setMaintenanceVisible(false);
		setNetworkErrorVisible(false);
		setNotLoginVisible(true);
	}
	
	/**
	 * 显示恶意刷单界面
	 */
	private void showUnsupportPay() {
		// Hides the other screens, then shows only the unsupported-pay view.
		hideLoading();
		recyclerView.setVisibility(View.GONE);
		showQueryFailHint(false, null, null, null, null);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setMaintenanceVisible(false);
		setNetworkErrorVisible(false);
		setNotLoginVisible(false);
		setUnsupportPayVisible(true);
	}
	
	/**
	 * Leaves the refresh icon and update time as they were.
	 */
	private void showNetworkError() {
		hideLoading();
		recyclerView.setVisibility(View.GONE);
		showQueryFailHint(false, null, null, null, null);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setMaintenanceVisible(false);
		setNotLoginVisible(false);
		setUnsupportPayVisible(false);
		setNetworkErrorVisible(true);
	}
	
	/**
	 * 官方接口维护中
	 */
	private void showMaintenance() {
		// Shows only the maintenance view; the update bar is left unchanged.
		hideLoading();
		recyclerView.setVisibility(View.GONE);
		showQueryFailHint(false, null, null, null, null);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setNotLoginVisible(false);
		setUnsupportPayVisible(false);
		setNetworkErrorVisible(false);
		setMaintenanceVisible(true);
	}
	
	/**
	 * Called from resultHandler for every failure that carries hint texts and a QR URL; the
	 * failure view is the last one shown.
	 */
	public void showQueryFail(String hint1, String hint2, String hint3, String qrCodeUrl) {
		hideLoading();
		recyclerView.setVisibility(View.GONE);
		setUpdateVisibility(true, false);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setNetworkErrorVisible(false);
		setMaintenanceVisible(false);
		setNotLoginVisible(false);
		showQueryFailHint(true, hint1, hint2, hint3, qrCodeUrl);
	}
	
	/**
	 * Keeps the update time visible, since the query itself succeeded.
	 */
	private void showNoRecord() {
		hideLoading();
		recyclerView.setVisibility(View.GONE);
		setUpdateVisibility(true, true);
		showQueryFailHint(false, null, null, null, null);
		setUnsupportPayVisible(false);
		setNetworkErrorVisible(false);
		setMaintenanceVisible(false);
		setNotLoginVisible(false);
		setNoRecordVisible(true);
	}
	
	/**
	 * The only screen method that makes the list visible.
	 */
	private void showList() {
		hideLoading();
		showQueryFailHint(false, null, null, null, null);
		setNoRecordVisible(false);
		setUnsupportPayVisible(false);
		setUpdateVisibility(true, true);
		setNetworkErrorVisible(false);
		setNotLoginVisible(false);
		setMaintenanceVisible(false);
		recyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// The presenter is released and dropped before the view is torn down; the page-end event
		// pairs with onPageStart in onCreateView.
		presenter.release();
		presenter = null;
		super.onDestroyView();
		DFAgent.onPageEnd(context, "违章查询界面");
	}

}
