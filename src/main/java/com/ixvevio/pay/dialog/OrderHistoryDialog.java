/*
 * Shows a full-screen dialog that lists stored order numbers and loads each order's details on
 * demand. onCreate reads the order numbers from OrderDao and wraps them in OrderListAdapter. It
 * then builds a layout sized in 1920x1080 design pixels, which ScaleHelper rescales to the real
 * screen. For each visible row, the adapter checks a per-order cache: a loaded OrderInfo is bound,
 * otherwise placeholders appear and, if no request is pending, an HttpClient status query starts
 * whose callback stores the result and refreshes the list.
 */
package com.ixvevio.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.pay.PaySettings;
import com.ixvevio.pay.http.HttpClient;
import com.ixvevio.pay.db.OrderDao;
import com.ixvevio.pay.order.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 历史订单对话框
 */
class OrderHistoryDialog extends Dialog {

    /**
     * Created in onCreate before buildLayout runs, because buildLayout reads its count and
     * attaches it to the list.
     */
    private OrderListAdapter adapter;

    public OrderHistoryDialog(Context context) {
        super(context);
    }

    /**
     * Builds the title, the order count and the list in design pixels, then scales the whole
     * content tree with a single scaleDialog call.
     */
    private void buildLayout() {
        final Context context = getContext();

        FrameLayout container;//命名一个名为container的布局容器
        // The content frame gets the full design size, which scaling maps to the screen; for
        // example, 1920x1080 becomes 1280x720 on a 1280x720 screen.
        setContentView(container = new FrameLayout(context
        ), new FrameLayout.LayoutParams(1920, 1080));
        {
            //创建标题
            TextView textView;
            container.addView(textView = new TextView(context
            ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            {
                textView.setIncludeFontPadding(false);
                textView.setText("历史订单详情");
                textView.setTextColor(0xFF666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
                textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            {
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 60;
            }
            //创建文本
            container.addView(textView = new TextView(context
            ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            {
                textView.setIncludeFontPadding(false);
                // The count is fixed when the layout is built, and it shows 0 when OrderDao
                // returns a null list, because getCount guards against that.
                textView.setText(String.format(Locale.getDefault(), "共计 %d 笔订单", adapter.getCount()));
                textView.setTextColor(0xFF666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
            }
            params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            {
                params.gravity = Gravity.RIGHT;
                params.topMargin = 83;
                params.rightMargin = 100;
            }
            //创建列表
            ListView listView;
            container.addView(listView = new ListView(context
            ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            {
                listView.setBackgroundColor(0xFFFFFFFF);
                // The divider shrinks its bounds by the inset on both sides, so the lines stop
                // short of the row edges. The inset is scaled when this drawable is created; if no
                // screen size has been recorded yet, scaleWidth returns 63 unchanged.
                listView.setDivider(new ColorDrawable(0xFFF3F3F3) {
                    private int inset = ScaleHelper.defaultInstance.scaleWidth(63);

                    @Override
                    public void setBounds(int l, int t, int r, int b) {
                        super.setBounds(l + inset, t, r - inset, b);
                    }
                });
                // The divider height is not a layout parameter, so scaleView leaves it at one
                // pixel.
                listView.setDividerHeight(1);
                listView.setSelector(new ColorDrawable(0x9910AEFE));
                listView.setVerticalScrollBarEnabled(false);
            }
            params = (FrameLayout.LayoutParams) listView.getLayoutParams();
            {
                // The positive design width is scaled by scaleDialog, while the MATCH_PARENT
                // height is a negative constant and passes through unchanged.
                params.width = 1535;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 210;
            }
            // Only views already added are reached by this pass, so it must run after all three
            // children are in place.
            ScaleHelper.defaultInstance.scaleDialog(this);
            // Row views do not exist at this point; each row is scaled separately in
            // OrderItemHolder.
            listView.setAdapter(adapter);

        }
    }


    /**
     * requestFeature must come before any content is set, and buildLayout sets the content view
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFF7F7F7));
        // Only the order numbers come from local storage; the details are fetched per row when the
        // row is shown.
        List<String> list = OrderDao.getInstance(getContext()).queryOrders();
        adapter = new OrderListAdapter(list);
        buildLayout();
    }


    /**
     * 列表适配器
     */
    private static class OrderListAdapter extends BaseAdapter {
        private List<String> orderNos;
        /**
         * Per-order state: a missing or null entry means no request is pending, the order number
         * String marks a request in flight, and an OrderInfo is the loaded detail.
         */
        private Map<String, Object> detailCache;

        public OrderListAdapter(List<String> orderNos) {
            this.orderNos = orderNos;
            this.detailCache = new HashMap<String, Object>();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return null != orderNos ? orderNos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getOrderNo(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderItemHolder holder;
            // A recycled row is reused only if it carries an OrderItemHolder tag; otherwise a new
            // row is built and tagged.
            if (null != convertView && convertView.getTag() instanceof OrderItemHolder) {
                holder = (OrderItemHolder) convertView.getTag();
            } else {
                holder = new OrderItemHolder(parent.getContext());
                convertView = holder.getRoot();
                convertView.setTag(holder);
            }

            final String orderNo = getOrderNo(position);
            // Positions past the end yield null, and the row view is then returned without any
            // changes.
            if (null != orderNo) {
                final Object obj = detailCache.get(orderNo);
                if (obj instanceof OrderInfo) {
                    bindDetail(holder, (OrderInfo) obj);
                } else {
                    // Placeholders overwrite any text left over from a recycled row.
                    holder.setOrderNo(orderNo);
                    holder.setTitle("加载中");
                    holder.setStatus("加载中");
                    holder.timeView.setText(null);
                    holder.amountView.setText(null);
                    // Only a null entry starts a request, so a row redrawn while its query is
                    // pending sends nothing new. For example, for order A the first getView stores
                    // "A" and queries, a scroll redraw finds "A" and waits, and onSuccess swaps in
                    // the OrderInfo and rebinds the row.
                    if (null == obj) {
                        // 请求详情
                        detailCache.put(orderNo, orderNo);
                        HttpClient.queryOrderStatus(orderNo, PaySettings.getAppId(), PaySettings.getSecret(), new OrderDetailCallback(orderNo));
                    }
                }
            }

            return convertView;
        }

        /**
         * Carries the order number so that the result is stored under the right cache key,
         * whichever row view currently shows that order.
         */
        private class OrderDetailCallback implements HttpClient.HttpCallback<OrderInfo> {
            private String orderNo;

            public OrderDetailCallback(String orderNo) {
                this.orderNo = orderNo;
            }

            @Override
            public void onSuccess(OrderInfo order) {
                detailCache.put(orderNo, order);
                // Triggers getView for the visible rows, which now find the OrderInfo and bind it.
                notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg, Throwable error) {
                // 加载失败，清除缓存标记，下次显示时重新请求
                detailCache.put(orderNo, null);
                // Redrawing at once makes visible rows find the null entry and query again right
                // away, not only on a later scroll.
                notifyDataSetChanged();
            }
        }

        public String getOrderNo(int position) {
            if (null != orderNos && position < orderNos.size()) {
                return orderNos.get(position);
            }
            return null;
        }

        /**
         * Status 0 has its whole status text tinted with a highlight colour; other statuses keep
         * the view's default colour.
         */
        private static void bindDetail(OrderItemHolder holder, OrderInfo order) {
            holder.setTitle(order.name);
            if (order.status == 0) {
                Spannable span = new SpannableString(order.statusText);
                span.setSpan(new ForegroundColorSpan(0xFFFB9B05), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setStatus(span);
            } else {
                holder.setStatus(order.statusText);
            }

            holder.setOrderNo(order.orderNo);
            holder.setTime(order.createdAt);
            holder.setAmount(order.fee);
        }
    }

    /**
     * 列表项视图的持有者
     */
    private static class OrderItemHolder {
        /**
         * The row's top view, assigned at the end of the constructor together with the scaling
         * call.
         */
        private View root;

        private TextView statusView;
        private TextView titleView;

        private TextView orderNoView;
        private TextView timeView;
        private TextView amountView;

        /**
         * Lays out a row 224 design pixels high. The title sits at the left and the status at the
         * right on the first line; the order number, the time (left margin 520) and the amount
         * (right) share the second line at top margin 158.
         */
        public OrderItemHolder(Context context) {
            // The horizontal padding uses the same 63 design pixels as the list divider inset, so
            // the text lines up with the dividers.
            FrameLayout container;
            //设置容器
            (container = new FrameLayout(context
            )).setPadding(63, 0, 63, 0);
            // AbsListView parameters are needed because the row is a ListView child; its 224
            // height is positive, so scaleView scales it.
            container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 224));
            {
                //命名为标题
                TextView textView;
                container.addView(textView = titleView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(0xFF666666);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                {
                    params.topMargin = 50;
                }
                //状态显示
                container.addView(textView = statusView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    textView.setIncludeFontPadding(false);

                    textView.setTextColor(0xFF8B8B8B);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                {
                    params.gravity = Gravity.RIGHT;
                    params.topMargin = 54;
                }
                //创建订单号
                container.addView(textView = orderNoView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(0xFF8B8B8B);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                }
                params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                {
                    params.topMargin = 158;
                }
                //创建时间
                container.addView(textView = timeView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(0xFF8B8B8B);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                }
                params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                {
                    params.leftMargin = 520;
                    params.topMargin = 158;
                }
                //创建金额
                container.addView(textView = amountView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(0xFF8B8B8B);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                }
                params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                {
                    params.gravity = Gravity.RIGHT;
                    params.topMargin = 158;
                }
                // Each holder is scaled once, when its row is built, and recycled rows are not
                // scaled again.
                ScaleHelper.defaultInstance.scaleView(this.root = container);

            }
        }

        public View getRoot() {
            return this.root;
        }

        public void setStatus(CharSequence status) {
            statusView.setText(status);
        }

        public void setTitle(CharSequence title) {
            this.titleView.setText(title);
        }

        public void setTime(String createdAt) {
            // A null value is shown as the text null through the %s format.
            timeView.setText(String.format("时间：%s", createdAt));
        }

        public void setOrderNo(String orderNo) {
            orderNoView.setText(String.format("订单号：%s", orderNo));
        }

        public void setAmount(double fee) {
            // The amount uses two decimals in the default locale; for example, 12.5 becomes
            // 金额：12.50 元, and some locales use a comma as the decimal separator.
            amountView.setText(String.format(Locale.getDefault(), "金额：%.2f 元", fee));

        }
    }
}
