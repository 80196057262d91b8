/*
 * Lays out one order's details as a list: a header row, a billing address row, a shipping address
 * row and then one row per product. Product rows are either plain or combo, and a combo row nests
 * a restaurant item and a movie item. getRowType maps each position to one of six view types.
 * getView sends the position to a create method that inflates the layout and its holder once, then
 * to a bind method that fills the holder from orderInfo. Until state leaves 0, the whole list is a
 * single loader row.
 */
package app.order;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.global.GlobalController;
import app.order.model.OrderAddress;
import app.order.model.OrderDetails;
import app.order.model.OrderInfo;
import app.core.main.data.model.order.product.ComboProduct;
import app.core.main.data.model.order.product.OrderProduct;
import app.core.main.data.model.order.product.PlainProduct;

import com.mobile.mymercperks.R;

public class OrderDetailsAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Declared as OrderDetails but read through OrderInfo getters in bindHeaderView, so
	 * OrderDetails must be assignable to OrderInfo.
	 */
	public OrderDetails orderInfo;
	/**
	 * 0 shows only the loader row; any other value shows the order, and nothing in this class
	 * changes it.
	 */
	public int state = 0;

	public OrderDetailsAdapter(Context context,OrderDetails orderInfo) {
		this.context = context;
		this.orderInfo = orderInfo;
	}

	public void setDetails(OrderDetails orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public int getCount() {
		if (state==0) {
			return 1;
		} else {
			if (orderInfo==null) {
				Log.d("history_adapter", "orderInfo is null");
				return 0;
			} else {
				Log.d("history_adapter", "orderInfo is good size" + orderInfo.getProducts().size()+3);
				// header, billing and shipping rows before the products
				return orderInfo.getProducts().size() + 3;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With 2 products, positions 0–2 are header, billing and shipping, and positions 3 and 4
	 * become product indexes 0 and 1.
	 */
	public final int getRowType(int position){
		if (state==0) {
			return 0; // loader
		} else if (position==0) {
			return 1; // header
		} else if (position==1) {
			return 2; // billing
		} else if (position==2) {
			return 3; // shipping
		} else {
			return getProductRowType(position-3);
		}
	}


	/**
	 * Takes a product index, which is the list position minus 3, not the list position itself; a
	 * product type of 1 selects the combo layout.
	 */
	public final int getProductRowType(int position){
		if (orderInfo==null) {
			return 0;
		} else {
			OrderProduct item = orderInfo.getProducts().get(position);
			if (item.getProductType()==1) {
				return 5; // combo
			} else {
				return 4; // plain
			}
		}
	}


	@Override
	public int getViewTypeCount() {
		// Covers types 0 to 5 from getRowType; a smaller number would let the list recycle a row
		// into the wrong layout and holder.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return getRowType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}





	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// viewType holds a single value, so only one of the following blocks runs even though they
		// are separate if statements.
		View headerView = convertView;
		int viewType = getRowType(position);

		if (viewType==0) {
			headerView = createLoaderView(position, headerView, parent);
		}

		if (viewType==1) {
			headerView = bindHeaderView(position,headerView,parent);
		} 
		if (viewType==2) {
			headerView = getBillingView(position, headerView, parent);
		}
		if (viewType==3) {
			headerView = getShippingView(position, headerView, parent);
		}
		if (viewType==4) {
			int productPosition = position-3;
			headerView = bindPlainView(productPosition, position, headerView, parent);
		} 
		if (viewType==5) {
			int productPosition = position-3;
			headerView = bindComboView(productPosition, position, headerView, parent);
		} 

		return headerView;
	}

	public static class OrderHeaderHolder {
		public TextView orderIdView;
		public TextView dateView;
		public TextView timeElapsedView;
	}

	/**
	 * A recycled row of this type keeps its OrderHeaderHolder in the tag, so the child views are
	 * looked up only once per inflated row.
	 */
	public final View createHeaderView(int position,View view,ViewGroup root) {
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.order_header_info_item, root, false);
			OrderHeaderHolder holder = new OrderHeaderHolder();
			holder.orderIdView = (TextView) view.findViewById(R.id.order_id);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.timeElapsedView = (TextView) view.findViewById(R.id.time_elapsed);
			view.setTag(holder);
		} 
		return view;
	}
	public View bindHeaderView(int position, View convertView, ViewGroup parent) {
		View view = createHeaderView(position, convertView, parent);
		OrderHeaderHolder holder = (OrderHeaderHolder) view.getTag();
			OrderInfo order = orderInfo;
			holder.orderIdView.setText(order.getOrderId());
			holder.dateView.setText(order.getFormattedOrderDate());
			holder.timeElapsedView.setText(order.getTimeElapsed());
		return view;
	}


	public static class AddressHolder {
		public TextView addressTitleView;
		public TextView firstNameView;
		public TextView lastNameView;
		public TextView addressOneView;
		public TextView addressTwoView;
		public TextView cityView;
		public TextView stateView;
		public TextView zipView;
		public TextView phoneView;
		public TextView emailView;

		/**
		 * Writes all ten fields from one address, so the billing and shipping rows differ only in
		 * the title passed in.
		 */
		public void bind(String title, OrderAddress address) {
			addressTitleView.setText(title);
			firstNameView.setText(address.getFirstName());
			lastNameView.setText(address.getLastName());
			addressOneView.setText(address.getAddressOne());
			addressTwoView.setText(address.getAddressTwo());
			cityView.setText(address.getCity());
			stateView.setText(address.getState());
			zipView.setText(address.getZip());
			phoneView.setText(address.getPhone());
			emailView.setText(address.getEmail());
		}

	}

	/**
	 * Billing and shipping share this layout and holder but keep separate view types, 2 and 3.
	 */
	public final View createAddressView(int position,View view,ViewGroup root) {
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.user_order_info_item, root, false);
			AddressHolder holder = new AddressHolder();
			holder.addressTitleView = (TextView) view.findViewById(R.id.addressTitle);
			holder.firstNameView = (TextView) view.findViewById(R.id.first_name);
			holder.lastNameView = (TextView) view.findViewById(R.id.last_name);
			holder.addressOneView = (TextView) view.findViewById(R.id.address_one);
			holder.addressTwoView = (TextView) view.findViewById(R.id.address_two);
			holder.cityView = (TextView) view.findViewById(R.id.city);
			holder.stateView = (TextView) view.findViewById(R.id.state);
			holder.zipView = (TextView) view.findViewById(R.id.zip);
			holder.phoneView = (TextView) view.findViewById(R.id.phone);
			holder.emailView = (TextView) view.findViewById(R.id.email);
			view.setTag(holder);
		}
		return view;
	}

	public View getShippingView(int position, View convertView, ViewGroup parent) {
		View view = createAddressView(position, convertView, parent);
		AddressHolder holder = (AddressHolder) view.getTag();
			Log.d("ADDRESS", "shippingAddressItem: " + orderInfo.getShippingInfo());
			holder.bind("Shipping Address", orderInfo.getShippingInfo());
		return view;
	}


	public View getBillingView(int position, View convertView, ViewGroup parent) {
		View view = createAddressView(position, convertView, parent);
		AddressHolder holder = (AddressHolder) view.getTag();
			Log.d("ADDRESS", "billingAddressItem: " + orderInfo.getBillingInfo());
			holder.bind("Billing Address", orderInfo.getBillingInfo());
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

	public static class ProductHolder {
		public TextView nameView;
		public ImageView imageView;
		public TextView quantityView;
		public Context context;

		public ProductHolder(Context context){
			this.context = context;
		}

		/**
		 * Each bind starts loading the image through the shared data manager with the application
		 * context. The quantity is converted with String.valueOf before it is shown.
		 */
		public void bind(OrderProduct item) {
			GlobalController.getDataManager(context.getApplicationContext()).loadImage(item.getProductInfo().getImageUrl(),imageView);
			Log.d("QUANTITY","NAME=> " + item.getName() +"Quantity==> "+ item.getQuantity());
			nameView.setText(item.getName());
			quantityView.setText(String.valueOf(item.getQuantity()));
		}

	}

	public static class PlainProductHolder extends ProductHolder {
		public TextView rateView;
		public TextView totalView;

		public PlainProductHolder(Context context) {
			super(context);
		}

		@Override
		public void bind(OrderProduct item) {
			super.bind(item);
			rateView.setText(item.getProductInfo().getRate());
			totalView.setText(item.getTotalPrice());
		}
	}

	public static class ComboProductHolder extends PlainProductHolder {
		public ProductHolder restaurantProduct;
		public ProductHolder movieProduct;
		/**
		 * Fills the combo's own fields through PlainProductHolder.bind, then binds each nested
		 * ProductHolder to its own sub-product.
		 */
		public void bindCombo(ComboProduct product) {
			super.bind(product);
			restaurantProduct.bind(product.getRestaurantProduct());
			movieProduct.bind(product.getMovieProduct());
		}


		public ComboProductHolder(Context context) {
			super(context);
		}

	}

	/**
	 * Finds the combo's own views plus two nested ProductHolders. Those holders read from the same
	 * inflated view through their restaurant and movie view IDs, and they have no rate or total
	 * fields.
	 */
	public final View createComboView(int position,View view,ViewGroup root) {
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.order_combo_product_item, root, false);
			ComboProductHolder holder = new ComboProductHolder(context);
			holder.nameView = (TextView) view.findViewById(R.id.productName);
			holder.imageView = (ImageView) view.findViewById(R.id.productImage);
			holder.rateView = (TextView) view.findViewById(R.id.productRate);
			holder.quantityView = (TextView) view.findViewById(R.id.productQuantity);
			holder.totalView = (TextView) view.findViewById(R.id.productTotalPrice);

			ProductHolder restaurant = new ProductHolder(context);
			restaurant.nameView = (TextView) view.findViewById(R.id.rest_productName);
			restaurant.imageView = (ImageView) view.findViewById(R.id.product_rest_Image);
			restaurant.quantityView = (TextView) view.findViewById(R.id.rest_productQuantity);
			holder.restaurantProduct =  restaurant;

			ProductHolder movie = new ProductHolder(context);
			movie.nameView = (TextView) view.findViewById(R.id.movie_productName);
			movie.imageView = (ImageView) view.findViewById(R.id.movie_productImage);
			movie.quantityView = (TextView) view.findViewById(R.id.movie_productQuantity);
			holder.movieProduct = movie;

			view.setTag(holder);
		}
		return view;
	}

	public final View createPlainView(int position,View view,ViewGroup root) {
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.order_plain_product_item, root, false);
			PlainProductHolder holder = new PlainProductHolder(context);
			holder.nameView = (TextView) view.findViewById(R.id.productName);
			holder.imageView = (ImageView) view.findViewById(R.id.productImage);
			holder.rateView = (TextView) view.findViewById(R.id.productRate);
			holder.quantityView = (TextView) view.findViewById(R.id.productQuantity);
			holder.totalView = (TextView) view.findViewById(R.id.productTotalPrice);
			view.setTag(holder);
		}
		return view;
	}



	public View bindComboView(int productPosition,int position, View convertView, ViewGroup parent) {
		View view = createComboView(position, convertView, parent);
		ComboProductHolder holder = (ComboProductHolder) view.getTag();
			OrderProduct product = orderInfo.getProducts().get(productPosition);
			// Only rows with product type 1 reach this method, and the cast requires those
			// products to be ComboProduct instances.
			holder.bindCombo((ComboProduct) product);
		return view;
	}


	public View bindPlainView(int productPosition,int position, View convertView, ViewGroup parent) {
		View view = createPlainView(position, convertView, parent);
		PlainProductHolder holder = (PlainProductHolder) view.getTag();
			OrderProduct product = orderInfo.getProducts().get(productPosition);
			// Every product whose type is not 1 lands here, so each one must be a PlainProduct or
			// the cast throws.
			holder.bind((PlainProduct)product);
		return view;
	}
}
