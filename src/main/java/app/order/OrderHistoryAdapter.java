/*
 * Shows a paged list of orders as a single "No Orders" row, a run of order summary rows, or a
 * loader row. state, hasMore and the orders list together decide the row count and each row's
 * type. getView inflates or reuses the layout for that type, fills order rows from the matching
 * OrderInfo and then calls checkLoadMore. When the row just past the last order is drawn,
 * checkLoadMore calls reload on the owning fragment. setOrders must be called before state leaves
 * 0.
 */
package app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.order.model.OrderAddress;
import app.order.model.OrderInfo;

import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

	public ArrayList<OrderInfo> orders;
	public Context context;
	/**
	 * 0 is the initial lone loader row; 2 is the only state in which reaching the end requests
	 * more; checkLoadMore sets 1 to block repeat requests.
	 */
	public int state;
	public Boolean hasMore = true;
	public OrderHistoryInfos fragment;

	public OrderHistoryAdapter(Context context,OrderHistoryInfos fragment) {
		this.context = context;
		this.fragment =fragment;
		this.state = 0;
	}

	public void setOrders(ArrayList<OrderInfo> orders) {
		this.orders = orders;
	}

	// reaching the trailing loader row asks the fragment for the next page
	public void checkLoadMore(int position) {
		// With 10 orders and hasMore true, row 10 is the loader, and drawing it in state 2 calls
		// reload once. An empty list also matches at position 0 while hasMore is true.
		if (state==2 && position==orders.size() && hasMore) {
			state=1;
			fragment.reload();
		}
	}

	/**
	 * With no orders there is one empty-message row; otherwise there is one row per order, plus a
	 * loader row while hasMore is true.
	 */
	public int getDataCount(){
		if (orders.size()==0) {
			return 1;
		} else {
			if (hasMore) {
				return orders.size()+1;
			} else {
				return orders.size();
			}
		}
	}

	@Override
	public int getCount() {
		if (state==0) {
			return 1;
		} else {
			return getDataCount();
		}
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position equal to the order count can only exist when hasMore adds the extra row, which is
	 * drawn as the loader.
	 */
	public final int getRowType(int position){
		if (state==0) {
			return 0;
		} else {
			if (orders.size()==0) {
				return 1;// empty
			} else {
				if (position<orders.size()) {
					return 2;
				} else {
					return 0;
				}
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the three row types so that each recycled view matches its layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return getRowType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public final View createOrderView(int position,View view,ViewGroup root) {
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.order_infos_item, root, false);
			OrderHistoryViewHolder holder = new OrderHistoryViewHolder();
			holder.orderIdView = (TextView) view.findViewById(R.id.order_id);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.timeElapsedView = (TextView) view.findViewById(R.id.time_elapsed);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.quantityView = (TextView) view.findViewById(R.id.quantity);
			holder.statusView = (TextView) view.findViewById(R.id.order_status);
			holder.amountView = (TextView) view.findViewById(R.id.amount);
			view.setTag(holder);
		}
		return view;
	}

	public View createLoaderView(int position,View convertView,ViewGroup parent) {
		View viewItem = convertView;
		if (viewItem==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewItem = inflater.inflate(R.layout.loader_list_item, parent,false);
		}
		return viewItem;
	} 

	public View createEmptyView(int position,View convertView,ViewGroup parent) {
		TextView notificationLabel;
		View view;
		if (convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.empty_item_layout, parent,false);
			notificationLabel = (TextView) view.findViewById(R.id.notification);
			view.setTag(notificationLabel);
		} else {
			view = convertView;
			notificationLabel = (TextView) view.getTag();
		}
		notificationLabel.setText("No Orders");
		return view;	
	}

	public View bindOrderView(int position, View convertView, ViewGroup parent) {
		View view = createOrderView(position, convertView, parent);
		OrderHistoryViewHolder holder = (OrderHistoryViewHolder) view.getTag();
		OrderInfo order = orders.get(position);
		holder.orderIdView.setText(order.getOrderId());
		holder.dateView.setText(order.getFormattedOrderDate());
		holder.timeElapsedView.setText(order.getTimeElapsed());
		OrderAddress billingAddress = order.getBillingInfo();
		// The customer name comes from the billing address and is set only when that address
		// exists.
		if (billingAddress!=null) {
			holder.nameView.setText(billingAddress.getFullName());
		}
		holder.quantityView.setText(order.getTotalQuantity());
		holder.statusView.setText(order.getOrderStatus());
		// getStatusColor is treated as a color resource ID and resolved through the context's
		// resources.
		holder.statusView.setTextColor(context.getResources().getColor(order.getStatusColor()));
		holder.amountView.setText(order.getFinalPrice());
		
		return view;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (getRowType(position)==0) {
			view = createLoaderView(position, view, parent);
		} else if (getRowType(position)==1) {
			view = createEmptyView(position, view, parent);
		} else if (getRowType(position)==2) {
			view = bindOrderView(position, view, parent);
		}
		// Called for every row, but it only acts on the row whose position equals the order count.
		checkLoadMore(position);
		return view;
	}

	public static class OrderHistoryViewHolder {
		public TextView orderIdView;
		public TextView dateView;
		public TextView timeElapsedView;
		public TextView nameView;
		public TextView statusView;
		public TextView quantityView;
		public TextView amountView;
	}

}
