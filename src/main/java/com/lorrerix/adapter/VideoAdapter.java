/*
 * Binds VideoBean items to school_video_item rows, showing a cover image, a title and the creation
 * date as yyyy-MM-dd, and makes the play icon visible on each bind. initPlay sets up a MediaPlayer
 * for the video at a given position. It registers completion, prepared, error and buffering
 * listeners, attaches the SurfaceHolder for display, then sets the data source and starts
 * asynchronous preparation. Those listeners only toggle the passed image and play views and show
 * toasts.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.VideoBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private List<VideoBean> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public VideoAdapter(Context context, List<VideoBean> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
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
		Zujian zujian;
		// Views are found once per inflated row and kept in a Zujian tag for reuse on later binds.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.school_video_item,
					null);
			zujian.surface = (SurfaceView) convertView
					.findViewById(R.id.surface);
			zujian.play = (ImageView) convertView
					.findViewById(R.id.play);
			zujian.stop = (ImageView) convertView
					.findViewById(R.id.stop);
			zujian.img = (ImageView) convertView
					.findViewById(R.id.img);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		ImgUtils.getImageLoader(data.get(position).getTitlepic(), zujian.img, context, 0, 0, 300);
		zujian.title.setText(data.get(position).getTitle());
		zujian.time.setText(TimeUtils.getTimeFromMinmis("yyyy-MM-dd", data.get(position).getCreate_time()));
		// Play is made visible on every bind, so a recycled row never keeps a play icon hidden by
		// an earlier bind.
		zujian.play.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	private void initPlay(final int pos,final MediaPlayer player, final SurfaceHolder surfaceHolder,
			final Button play, final ImageView img) {
		// Stream type and listeners are set before setDataSource and prepareAsync, so the prepared
		// and error callbacks are already in place when asynchronous preparation reports back.
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// On completion the cover image and the play button come back, restoring the row's idle
		// look.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				img.setVisibility(View.VISIBLE);
				play.setVisibility(View.VISIBLE);
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("", "========================11111111111111111111");
				play.setVisibility(View.VISIBLE);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("", "========================================" + what
						+ "======" + extra);
				// The two switches run independently, so one error can show two toasts, one for
				// what and one for extra, such as MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO. Codes
				// not listed show none.
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					Toast.makeText(context, "MEDIA_ERROR_SERVER_DIED",
							Toast.LENGTH_SHORT).show();
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					Toast.makeText(context, "MEDIA_ERROR_UNKNOWN",
							Toast.LENGTH_SHORT).show();
					break;

				}
				switch (extra) {
				case MediaPlayer.MEDIA_ERROR_IO:
					Toast.makeText(context, "MEDIA_ERROR_IO",
							Toast.LENGTH_SHORT).show();
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					Toast.makeText(context, "MEDIA_ERROR_MALFORMED",
							Toast.LENGTH_SHORT).show();
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					Toast.makeText(context, "MEDIA_ERROR_TIMED_OUT",
							Toast.LENGTH_SHORT).show();
					break;
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					Toast.makeText(context, "MEDIA_ERROR_UNSUPPORTED",
							Toast.LENGTH_SHORT).show();
					break;
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					Toast.makeText(context,
							"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Returning false leaves the error unhandled, and MediaPlayer then calls the
				// completion listener, which shows the image and play button again.
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		player.setDisplay(surfaceHolder);
		// Any exception from setDataSource or prepareAsync is only printed, so no prepared or
		// error callback follows and the views stay as they were.
		try {
			player.setDataSource(data.get(pos).getVideo());
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final class Zujian {
		public SurfaceView surface;
		public TextView title, time;
		public ImageView img;
		public ImageView play, stop;
	}
}
