package com.yy.appbase.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the README's example: starts ExampleActivity, draws it into target/example.png and prints
 * one line per widget. Run with {@code mvn -B -q test -Dtest=ExampleRunner}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1120dp")
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        print("SimpleTitleBar", activity.titleBar, "title " + activity.titleBar.getCenterTitleTextView().getText());
        ViewPager pager = activity.banner.findViewById(R.id.bannerViewPager);
        print("Banner", activity.banner, pager.getAdapter().getCount() + " pages with the padding pair, on page " + pager.getCurrentItem());
        print("StarBarView", activity.starBar, null);
        print("MaxHeightRecyclerView", activity.list, activity.list.getAdapter().getItemCount() + " rows");
        print("CommonPickerListView", activity.picker, "selected day " + activity.picker.getSelectedPosition(7));
        print("CommonStatusLayout", activity.status, "no-data page shown " + activity.status.getNoDataStatusLayout().isShown());
        print("HeadFrameImageView", activity.headFrame, "frame shown " + activity.headFrame.hasHeadFrameShow());
        System.out.println("drawn to " + png.getAbsolutePath());
    }

    private static void print(String name, View view, String state) {
        System.out.println(name + ": " + view.getWidth() + "x" + view.getHeight() + (state == null ? "" : ", " + state));
    }
}
