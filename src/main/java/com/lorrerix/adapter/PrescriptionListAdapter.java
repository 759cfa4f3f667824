/*
 * Shows prescriptions from DrugBean items, one prescription_list_item row each: the doctor's
 * avatar and nickname, the remark, a follow-up date, the title with its count, and a dose line
 * built from the content table. Child views are cached in the Zujian tag of each inflated row.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.DrugBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.Date;
import java.util.List;

public class PrescriptionListAdapter extends BaseAdapter {

	private Context context;
	private List<DrugBean> data;
	private LayoutInflater layoutInflater;

	public PrescriptionListAdapter(Context context, List<DrugBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(
					R.layout.prescription_list_item, null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.advice = (TextView) convertView.findViewById(R.id.advice);
			zujian.symptom = (TextView) convertView.findViewById(R.id.symptom);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.buy = (Button) convertView.findViewById(R.id.buy);
			zujian.dose = (TextView) convertView.findViewById(R.id.dose);
			zujian.hava_buy = (Button) convertView.findViewById(R.id.hava_buy);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}

		final Button button = (Button) convertView.findViewById(R.id.buy);

		ImgUtils.getImageLoader(data.get(position).getDocimg(), zujian.imgHead,
				context, 0, 60, 60);
		zujian.name.setText(data.get(position).getDocnickname());
		zujian.advice.setText(data.get(position).getRemark());
		// retime must be in yyyyMMdd form; it is parsed with that pattern and printed back through
		// getTimeAfter with an offset of 0 in yyyy/MM/dd form.
		Date date = TimeUtils.getDateFromString(data.get(position).getRetime(),
				"yyyyMMdd");
		zujian.time.setText("复诊时间:"
				+ TimeUtils.getTimeAfter(date, 0, "yyyy/MM/dd"));

		// The count is shown in brackets after the title, followed by 贴.
		zujian.symptom.setText(data.get(position).getTitle() + "("
				+ data.get(position).getNum() + "贴)");
		// Each inner list adds its entries 2, 1 and 3 in that order, then three spaces; entry 0 is
		// not used. For example [a, b, c, d] adds "cbd   ". Every inner list needs at least four
		// entries, and getContent must not return null.
		String dose = "";
		List<List<String>> list = data.get(position).getContent();
		for (List<String> strList : list) {
			dose = dose + strList.get(2) + strList.get(1) + strList.get(3)
					+ "   ";
		}
		zujian.dose.setText(dose);
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView symptom;
		public TextView name;
		public TextView time;
		public TextView advice;
		public TextView dose;
		public Button buy;
		public Button hava_buy;
	}
}
