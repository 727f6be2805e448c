/*
 * Shows one server picture full screen. The Type extra picks the gallery folder for "G" and the
 * blog folder for anything else, including a missing extra. The 0-based id extra becomes the
 * 1-based file number.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One picture, full screen: extras id (0-based) and Type, "B" for the blog's, "G" for the
 * gallery's.
 */
public class FullScreenView extends AppCompatActivity {
    ImageView imgFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_view);
        imgFullScreen = findViewById(R.id.imgFullScreen);
        int id = getIntent().getIntExtra("id", 0);
        String folder = "G".equals(getIntent().getStringExtra("Type")) ? Config.URL_GET_GALLERYIMG : Config.URL_GET_BLOGIMG;
        // id 0 loads image1.png, and a missing id extra also defaults to 0.
        Picasso.get().load(folder + "image" + (id + 1) + ".png").into(imgFullScreen);
    }
}
