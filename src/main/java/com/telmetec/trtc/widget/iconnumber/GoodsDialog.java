/*
 * Bottom sheet that lists goods for one live play and lets the host put each item on or off sale.
 * The list is filled from outside through notifyData. Tapping an item's button sends a POST with
 * the play id, the goods id and the opposite of the item's current shown state. Only when the
 * server's JSON reports success is the entry's flag flipped and its row redrawn, so the button
 * label changes only after confirmation.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telmetec.net.common.ToastUtil;
import com.telmetec.net.common.URLSAddress;
import com.telmetec.trtc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDialog extends BottomSheetDialog {


    private Context mContext;

    private RecyclerView mGoodsView;
    private GoodsInfoAdapter mGoodsInfoAdapter;
    /**
     * The live play id sent as live_play_id with every on/off sale request; it stays fixed for the
     * life of the dialog.
     */
    private String mChannel_play_id;

    public GoodsDialog(@NonNull Context context, String channel_play_id) {
        super(context);
        mChannel_play_id = channel_play_id;
        mContext = context;
        // init runs inside the constructor, so the list and its adapter exist before notifyData
        // can be called.
        init(context);
    }


    private void init(Context context) {
        // Inflated with no parent, so the view has no layout params until setContentView places it
        // in the sheet's container.
        View contentView = LayoutInflater.from(context).inflate(R.layout.reward_layout, null);
        mGoodsView = contentView.findViewById(R.id.recycler_reward);
        AppCompatTextView title = contentView.findViewById(R.id.title);
        title.setText("商品列表");
        //初始化列表
        mGoodsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mGoodsInfoAdapter = new GoodsInfoAdapter(context);
        mGoodsView.setAdapter(mGoodsInfoAdapter);
        mGoodsView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        //将布局添加进去
        setContentView(contentView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //设置弹窗高度
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The content height is fixed at 60% of the screen height; for example, 1920 px gives 1152
        // px.
        int height = (int) (displayMetrics.heightPixels * 0.60);
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);

        //初始化高度
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // The behavior is taken from the content view's parent, which is the sheet frame that
        // setContentView created.
        int peekHeight = getPeekHeight(context);
        behavior.setPeekHeight(peekHeight);


        //添加列表item点击事件
        mGoodsInfoAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            // The position comes from the child click registered on goods_btn in GoodsInfoAdapter
            // and indexes the adapter's current list.
            GoodsEntry goodsEntry = mGoodsInfoAdapter.getData().get(position);
            // The requested state is the negation of the current flag; the entry itself is not
            // changed until the server answers.
            sendMessage(goodsEntry,goodsEntry.getGoods_id(),!goodsEntry.isShow(),position);
            /**
             * 获取当前商品的状态,判断
             * 再取反状态
             * 发送网络请求上下架
             *
             */



        }));

    }


    /**
     * 获取默认高度
     * 公式：屏幕高度/3*4
     */
    @SuppressLint("RestrictedApi")
    protected int getPeekHeight(Context context) {
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Integer division runs first: 1920 px gives 1920 / 3 = 640, and 640 * 4 = 2560 px.
        return heightPixels / 3 * 4;
    }

    public void notifyData(List<GoodsEntry> datas) {
        // Hands the list to the adapter, which shows it in place of any earlier list.
        mGoodsInfoAdapter.setListData(datas);

    }

    /**
     * @param goodsEntry 商品
     * @param isShow 上下架标识
     */
    public void sendMessage(GoodsEntry goodsEntry, long id, boolean isShow, int position) {
        String url = URLSAddress.live + "/live/front/play/channelPlay/put_goods_on_sale";
        Map<String, String> params = new HashMap<>();
        params.put("live_play_id", mChannel_play_id);
        // isshow is sent as the text true or false, and goods_id as its decimal value.
        params.put("isshow", String.valueOf(isShow));
        params.put("goods_id", String.valueOf(id));
        PostRequest<String> saleRequest =
                OkGo.<String>post(url)
                        .params(params);
        saleRequest.execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optBoolean yields false when success is missing or not a boolean,
                            // which leads to the failure toast.
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                // The toast is chosen by the requested state, not by anything else
                                // in the response body.
                                if (isShow){
                                    ToastUtil.showLong(mContext,"上架成功");
                                }else{
                                    ToastUtil.showLong(mContext,"下架成功");
                                }
                                // The local state changes only here, after the server confirms,
                                // to the state that was asked for.
                                goodsEntry.setShow(isShow);

                                // Redraws only the clicked row, whose button label then follows
                                // the new flag.
                                mGoodsInfoAdapter.notifyItemChanged(position);
                            }else {
                                ToastUtil.showLong(mContext,"上下架失败");
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON ends here, with no toast and no state
                            // change.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
