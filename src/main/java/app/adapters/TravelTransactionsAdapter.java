/*
 * Shows a paged list of travel bookings, with a loader row while a page is fetched and a single
 * "No Transactions" row when nothing came back. getCount and getRowType both read the same items
 * list, state and hasMore, so each position maps to exactly one of three row kinds. getView builds
 * or reuses the row for that kind, then calls checkLoadMore. When the trailing loader row is
 * drawn, checkLoadMore asks the owning fragment for the next page. setItems must supply a list
 * before state leaves 0, because every non-loading path dereferences items.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.main.models.travel.TravelTransaction;

import com.mobile.bnperks.fragments.TravelTransactions;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class TravelTransactionsAdapter extends BaseAdapter {

	/**
	 * Read only once state is not 0; while state is 0 the count and row type return early without
	 * touching it.
	 */
	public ArrayList<TravelTransaction> items;
	public Context context;
	/**
	 * 0 shows a lone loader row; checkLoadMore moves 2 to 1 when it requests a page, and only
	 * state 2 can trigger that request.
	 */
	public int state;
	/**
	 * While true, one loader row follows the last item; when false, the list ends at the last item
	 * and no further page is requested.
	 */
	public Boolean hasMore = true;
	public TravelTransactions fragment;

	public TravelTransactionsAdapter(Context context,TravelTransactions fragment) {
		this.context = context;
		this.fragment =fragment;
		this.state = 0;
	}

	public void setItems(ArrayList<TravelTransaction> items) {
		this.items = items;
	}

	// reaching the trailing loader row asks the fragment for the next page
	public void checkLoadMore(int position) {
		// With 5 items and hasMore true there are 6 rows, and drawing row 5 (5 == size) in state 2
		// fires one refresh. Switching to 1 stops the redraws that follow from firing again. With
		// an empty list the empty row sits at position 0, which equals size 0, so it also requests
		// a page while hasMore is true.
		if (state==2 && position==items.size() && hasMore) {
			state=1;
			fragment.refresh();
		}
	}

	public int getDataCount(){
		// An empty list still yields one row, which getRowType turns into the empty message.
		if (items.size()==0) {
			return 1;
		} else {
			if (hasMore) {
				return items.size()+1;
			} else {
				return items.size();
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is the loader, 1 the empty message and 2 a booking. With 3 items, positions 0–2 are
	 * type 2 and position 3 (the extra row hasMore adds) is type 0.
	 */
	public final int getRowType(int position){
		if (state==0) {
			return 0;
		} else {
			if (items.size()==0) {
				return 1;// empty
			} else {
				if (position<items.size()) {
					return 2;
				} else {
					return 0;
				}
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getRowType can return, so that the list only hands a
		// recycled row back to a row of the same type.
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

	public final View createHolder(int position,View view,ViewGroup root) {
		// Inflating and finding the child views happen only for a new row; a recycled booking row
		// already carries its holder in the tag.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.travel_infos_item, root, false);
			TravelViewHolder holder = new TravelViewHolder();
			holder.travelerNameView = (TextView) view.findViewById(R.id.travelerName);
			holder.bookingTypeView = (TextView) view.findViewById(R.id.booking_type);
			holder.travelDateView = (TextView) view.findViewById(R.id.travelDate);
			holder.returnDateView = (TextView) view.findViewById(R.id.returnDate);
			holder.amountView = (TextView) view.findViewById(R.id.amount);
			holder.statusView = (TextView) view.findViewById(R.id.bk_status);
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

	public View bindEmptyView(int position,View convertView,ViewGroup parent) {
		TextView notificationLabel;
		View view;
		if (convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.empty_item_layout, parent,false);
			notificationLabel = (TextView) view.findViewById(R.id.notification);
			// The tag stores the label itself rather than a holder object, and the else branch
			// casts it back the same way.
			view.setTag(notificationLabel);
		} else {
			view = convertView;
			notificationLabel = (TextView) view.getTag();
		}
		notificationLabel.setText("No Transactions");
		return view;	
	}

	public View bindTravelView(int position, View convertView, ViewGroup parent) {
		View view = createHolder(position, convertView, parent);
		TravelViewHolder holder = (TravelViewHolder) view.getTag();
		TravelTransaction transaction = items.get(position);
		Log.d("TravelTransactions","NAME=> " + transaction.getTravelerName() +" ,"+transaction.getTravelerInfo());
		holder.travelerNameView.setText(transaction.getTravelerName());
		holder.bookingTypeView.setText(transaction.getBookingType());
		holder.travelDateView.setText(transaction.getTravelDate());
		holder.returnDateView.setText(transaction.getReturnDate());
		holder.amountView.setText(transaction.getAmount());
		String status = transaction.getBookingStatus();
		holder.statusView.setText(status);
		// The match ignores case; any status other than these two is drawn in the black theme
		// color.
		if (status.equalsIgnoreCase("Booked")) {
			holder.statusView.setTextColor(context.getResources().getColor(R.color.theme_color_green));
		} else if (status.equalsIgnoreCase("Cancelled")) {
			holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.statusView.setTextColor(context.getResources().getColor(R.color.theme_text_color_black));
		}
		return view;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (getRowType(position)==0) {
			view = createLoaderView(position, view, parent);
		} else if (getRowType(position)==1) {
			view = bindEmptyView(position, view, parent);
		} else if (getRowType(position)==2) {
			view = bindTravelView(position, view, parent);
		}
		// Runs after every row is bound, but it acts only on the row just past the last item.
		checkLoadMore(position);
		return view;
	}

	public static class TravelViewHolder {
		public TextView travelerNameView;
		public TextView travelDateView;
		public TextView returnDateView;
		public TextView bookingTypeView;
		public TextView amountView;
		public TextView statusView;
	}

}
