/*
 * Lets the user pick a picture from the gallery, pan and zoom it through a PhotoViewAttacher on
 * the image view, and return the visible area as JPEG bytes. The pick button launches the gallery
 * with request code 123. onActivityResult decodes the chosen image into the view and enables the
 * confirm button. Confirm snapshots the view, scales it to 256 by 256, compresses it and hands the
 * bytes back under the image_data extra. Back returns RESULT_CANCELED.
 */
package com.torvovo.trgame;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torvovo.gljq.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HeadImgPickerActivity extends Activity {
	Button pickButton;
	Button confirmButton;
	ImageView mImageView;
    PhotoViewAttacher mAttacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_header_img_picker);
		pickButton = findViewById(R.id.button);
		confirmButton = findViewById(R.id.button2);
		mImageView=findViewById(R.id.imageView);
        // The attacher wraps the view once here and must be updated after each new bitmap so its
        // zoom bounds match the image.
        mAttacher = new PhotoViewAttacher(mImageView);
		pickButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

				startActivityForResult(pickIntent, 123);

			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The drawing cache captures the view as currently drawn, so the user's pan and
				// zoom decide which part of the picture is kept.
				mImageView.buildDrawingCache();
				
				Bitmap bitmap = Bitmap.createBitmap(mImageView.getDrawingCache());  
				mImageView.destroyDrawingCache();
				
				// Scaling to a fixed 256x256 ignores the view's aspect ratio; JPEG quality 80 then
				// trades size for detail.
				bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
				Intent intent=new Intent();
				intent.putExtra("image_data", baos.toByteArray());
				setResult(Activity.RESULT_OK,intent);
				finish();

			}
			
		});
		
		// Confirm stays disabled until an image has loaded, so it is not used on an empty view.
		confirmButton.setEnabled(false);
	}
	
	static int i = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("ContentValues", "onActivityResult resultCode:" + resultCode);
		if (resultCode != RESULT_OK) {

			return;

		}

		switch (requestCode) {
		// Request codes 111 and 123 share this branch; only 123 is sent from this class.
		case 111:
		case 123:
			Log.d("ContentValues", "onActivityResult:相册 " + data.getData().toString());
			ContentResolver contentResolver = this.getContentResolver();

			try (InputStream in = contentResolver.openInputStream(data.getData())) {
				Bitmap bitmap =BitmapFactory.decodeStream(in);
				mImageView.setImageBitmap(bitmap);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mAttacher.update();
				mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                confirmButton.setEnabled(true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}
}
