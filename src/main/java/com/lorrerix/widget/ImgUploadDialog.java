/*
 * Dialog that inflates takephoto_layout on construction and exposes its camera and gallery rows,
 * so callers attach their own click handlers through the two getters.
 */
package com.lorrerix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrerix.DoctorYH.R;

public class ImgUploadDialog extends Dialog {

	private Context mContext;
	private RelativeLayout camera;
	private RelativeLayout gallery;

	public ImgUploadDialog(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * Runs from the constructor, so both getters return whatever views with ids camera and gallery
	 * the inflated layout holds.
	 */
	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.takephoto_layout, null);
		setContentView(view);
		setTitle("閫夋嫨鍥剧墖");
		camera = (RelativeLayout) view.findViewById(R.id.camera);
		gallery = (RelativeLayout) view.findViewById(R.id.gallery);
	}

	public RelativeLayout getCamera() {
		return camera;
	}

	public RelativeLayout getGallery() {
		return gallery;
	}
}
