/*
 * Fills three ImageViews with the server's gallery pictures image1.png to image3.png, skipping
 * Picasso's caches so the current file is fetched each time. Each view is also wired to open
 * FullScreenView with its 0-based index and Type "G", which FullScreenView turns back into the
 * same file name.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * The clinic's gallery pictures image1.png to image3.png. A tap opens the picture full screen.
 */
public class Gallery extends AppCompatActivity {
    ImageView[] imgGallery;

    /**
     * The view at index i shows image(i+1).png, matching FullScreenView's id+1 naming, so the
     * full-screen picture is the one that was tapped.
     */
    public void Get_Data() {
        for (int i = 0; i < imgGallery.length; i++) {
            String urlImage = Config.URL_GET_GALLERYIMG + "image" + (i + 1) + ".png";
            // Evicts any cached copy of this URL first. The request then skips both the memory and
            // disk cache lookups, so a replaced file on the server shows on the next visit.
            Picasso.get().invalidate(urlImage);
            Picasso.get()
                    .load(urlImage)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgGallery[i]);
            // A final copy of the loop index, so each listener keeps its own value.
            final int id = i;
            imgGallery[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent fullScreenViewIntent = new Intent(getApplicationContext(), FullScreenView.class);
                    fullScreenViewIntent.putExtra("id", id);
                    fullScreenViewIntent.putExtra("Type", "G");
                    startActivity(fullScreenViewIntent);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);
        // Must be filled before Get_Data, which indexes this array. The array order decides which
        // file each view shows.
        imgGallery = new ImageView[]{findViewById(R.id.imgGallery1), findViewById(R.id.imgGallery2), findViewById(R.id.imgGallery3)};
        Get_Data();
    }
}
