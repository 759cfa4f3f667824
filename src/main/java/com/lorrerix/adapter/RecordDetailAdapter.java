/*
 * Edits a list of RecordBean symptom categories in place: each row shows the category name, one
 * checkbox per RecordSelectBean option and a remark field. Checkbox changes write straight into
 * the option bean's select flag, and remark edits write into the record's etTxt. The list passed
 * in therefore holds the user's answers with no separate save step. Because rows are recycled, the
 * holder's position field tells the single remark watcher which record to update.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.RecordBean;
import com.lorrerix.bean.RecordSelectBean;

import java.util.List;

/**
 * 症状详情：每个分类一行，选项复选框写回selectDetail，备注写回etTxt
 */
public class RecordDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<RecordBean> data;

	public RecordDetailAdapter(Context context, List<RecordBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_record_detail,
					null);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.selectList = (LinearLayout) convertView
					.findViewById(R.id.selectList);
			zujian.remark = (EditText) convertView.findViewById(R.id.remark);
			// One watcher per row; it writes to the case the row shows now.
			zujian.remark.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					data.get(zujian.position).setEtTxt(s.toString());
				}
			});
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Must run before the setText below, because setText fires afterTextChanged. Updating
		// position afterwards would copy this record's remark into the record the row showed
		// before.
		zujian.position = position;
		zujian.name.setText(data.get(position).getName());
		zujian.remark.setText(data.get(position).getEtTxt());
		// Old checkboxes are cleared first because a recycled row still holds the previous
		// record's options. A null option list leaves the row with no checkboxes.
		zujian.selectList.removeAllViews();
		if (data.get(position).getSelectDetail() != null) {
			for (final RecordSelectBean selectBean : data.get(position)
					.getSelectDetail()) {
				CheckBox checkBox = new CheckBox(context);
				checkBox.setText(selectBean.getContent());
				// The saved state is applied before the listener is attached, so filling it in
				// does not call back into setSelect.
				checkBox.setChecked(selectBean.isSelect());
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						selectBean.setSelect(isChecked);
					}
				});
				zujian.selectList.addView(checkBox);
			}
		}
		return convertView;
	}

	public final class Zujian {
		public int position;
		public TextView name;
		public LinearLayout selectList;
		public EditText remark;
	}
}
