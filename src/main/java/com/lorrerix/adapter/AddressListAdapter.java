/*
 * Binds address records to list rows showing name, phone and address, with edit, delete and
 * default-selection controls. The adapter never changes the list itself. Each click is passed to
 * the hosting context, which must be an AddressListUI because every listener casts to it. The
 * radio button shows whether a record's state equals "1".
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.ui.shopdetails.AddressListUI;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<AddressBean> data;
	private CartListAdapter.onCheckedChanged listener;
	private final int edit_ok = 1001;

	public AddressListAdapter(Context context, List<AddressBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem assumes the list is non-null.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;

		// Row views are inflated once and cached in the tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(
					R.layout.address_listview_item, null);

			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.phone = (TextView) convertView.findViewById(R.id.phone);
			zujian.address = (TextView) convertView
					.findViewById(R.id.address);
			zujian.edit = (TextView) convertView
					.findViewById(R.id.edite_address);
			zujian.delete = (TextView) convertView
					.findViewById(R.id.delete_address);
			zujian.rb = (RadioButton) convertView.findViewById(R.id.rb_check);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.name.setText(data.get(position).getName());
		zujian.phone.setText(data.get(position).getMobile());
		zujian.address.setText(data.get(position).getAddress());
		// Listeners are set again on every bind so that a recycled row acts on its current
		// position, not the one it was first built for.
		zujian.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddressListUI) context).delete(
						data.get(position).getId(), data.get(position).getState());
			}
		});
		zujian.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddressListUI) context).startEdit(data.get(position));
			}
		});
		
			// getState() must be non-null; "1" checks the radio button and any other value clears
			// it, since recycled rows may carry an old check.
			if (data.get(position).getState().equals("1")) {
				zujian.rb.setChecked(true);
			} else {
				zujian.rb.setChecked(false);
			}
		final RadioButton button = (RadioButton) convertView
				.findViewById(R.id.rb_check);
		zujian.rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddressListUI) context).setDefault(data.get(position).getId());
			}
		});
		return convertView;
	}

	/**
	 * Holder for one row's views, stored as the row's tag.
	 */
	public final class Zujian {
		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView edit;// 编辑
		public TextView delete;// 删除
		private RadioButton rb;
	}
}
