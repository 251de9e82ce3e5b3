/*
 * Downloads the bitmap named by the "url" extra on a new background thread. It then posts either
 * the decoded image or the exception text back to the main thread, because views may only be
 * changed there.
 */
package com.sydanex.fireadmin.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydanex.fireadmin.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the image at the "url" extra. It is read off the main thread; a URL that can't be read
 * shows the reason as a toast.
 */
public class LoadImage extends AppCompatActivity {

    ImageView imgLoadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_image);
        imgLoadImage=findViewById(R.id.imgLoadImage);

        final String url=getIntent().getStringExtra("url");
        // Opening a URL stream blocks, so it runs on its own thread rather than inside onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or throws. A null
                // extra makes the URL constructor throw, which lands in the catch.
                try (InputStream in=new URL(url).openStream()) {
                    final Bitmap bit=BitmapFactory.decodeStream(in);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgLoadImage.setImageBitmap(bit);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, such as a file: URL to a missing file, reaches the user as the
                    // exception's toString, which includes its class name.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoadImage.this,e.toString(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
