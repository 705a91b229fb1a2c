/*
 * Loads the image into a single ImageView and passes every touch on it to a ScaleGestureDetector.
 * The detector's onScale multiplies the running escala field and applies the result to both axes.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvirex.campus.uveg.uveg.R;

/**
 * Shows the image of the "Imagen" URL extra full screen; two fingers zoom it between 1x and 5x.
 */
public class ImageZoom extends AppCompatActivity {

    /**
     * Carries the zoom from one pinch to the next; 1 means the image is unzoomed.
     */
    private float escala = 1f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        final ImageView imageView = (ImageView) findViewById(R.id.imgZoom);
        Glide.with(this).load(getIntent().getStringExtra("Imagen")).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);

        final ScaleGestureDetector detector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The factor is relative to the previous step, so it is multiplied in and then
                // clamped. For example, 4 × 1.5 = 6 is capped at 5, and 1.2 × 0.5 = 0.6 is raised
                // to 1.
                escala = Math.max(1f, Math.min(escala * d.getScaleFactor(), 5f));
                // No pivot is set, so the view scales around its centre rather than around the
                // fingers.
                imageView.setScaleX(escala);
                imageView.setScaleY(escala);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
