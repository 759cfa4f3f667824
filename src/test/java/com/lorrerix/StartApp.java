/*
 * Starts a StubServer on a fixed port, points the app's base URL at it and launches MainActivity
 * as the tests do, then prints the visible text of the home screen and writes a PNG of it. print
 * walks the view tree depth first, and save renders the decor view into a bitmap, which needs the
 * view already laid out because a bitmap of zero width or height can't be created.
 */
package com.lorrerix;


import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.utils.CommunUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The program's start: the backend stand-in on port -Dport (8080), then the launcher under
 * Robolectric, as a user opens it. Prints what the home tab shows and saves target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The port is the system property "port", or 8080 when unset.
		StubServer server = new StubServer(Integer.getInteger("port", 8080));
		CommunUtils.connectUrl = server.url();
		System.out.println("backend stand-in at " + server.url());
		MainActivity main = AppTest.launch();
		View root = main.getWindow().getDecorView();
		System.out.println("MainActivity shows:");
		print(root);
		save(main, new File("target/start.png"));
		System.out.println("screenshot: target/start.png");
		// Stopped so the port is free for the next run.
		server.stop();
	}

	private static void print(View v) {
		// A hidden view is skipped with all its children, so text in gone sections isn't printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ViewPager)
			System.out.println("  banner pages: " + ((ViewPager) v).getAdapter().getCount());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}

	private static void save(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// Sized from the decor view: 360×640dp at xhdpi gives 720×1280 px; the NATIVE graphics
		// mode is what lets draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
