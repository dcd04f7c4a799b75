/*
 * Runs the photo step of the hazard submission wizard, where the user attaches pictures from the
 * camera or the gallery to the hazard being built. The hazard object comes from the Globals
 * singleton in onCreate and goes back there before moving on to the description step or returning.
 * Each photo is kept in actHazard.hazardPhotos as a Base64 string of PNG bytes. actPicNumber is a
 * 1-based position in that list, with 0 meaning nothing is shown, and the navigation, delete and
 * display methods all follow that rule. onActivityResult appends camera results (request 1) and
 * gallery results (request 2222), then shows the new photo as the current one.
 */
package io.c4f.rhinos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NewHazardPhotos extends AppCompatActivity {


    /**
     * 1-based position of the photo on screen, in the range 0 to hazardPhotos.size(); 0 means no
     * photo is selected and the image view is empty.
     */
    public int actPicNumber = 0;
    HazardEntry actHazard;
    /**
     * Overwritten in onCreate by the "language" extra, which is then passed on to the description
     * step.
     */
    String language = "en-US";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hazard_photos);
        setTitle("RHINoS - Submit Hazard Step 3/5");
        language = getIntent().getStringExtra("language");
        // Camera permission is asked for up front; the request reuses REQUEST_IMAGE_CAPTURE (1) as
        // its request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_IMAGE_CAPTURE);
        }

        // Starts with no photo selected; displayPhoto is not called here, so the image stays empty
        // until the user navigates or adds a photo, even if the hazard already holds photos.
        actPicNumber = 0;
        // Must run before any button handler fires, because each handler reads actHazard; the
        // intent is ignored and the hazard comes from Globals.
        readHazard(getIntent());
        ImageButton Okbtn = (ImageButton) findViewById(R.id.btnchecked);
        Okbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchToDescription();
            }
         }
        );

        ImageButton Cambtn = (ImageButton) findViewById(R.id.btncamera);
        Cambtn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        takePic();
                                    }
                                }
        );

        // The video button opens the gallery picker rather than a video recorder.
        ImageButton VidBtn = (ImageButton) findViewById(R.id.btnvideo);
        VidBtn.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            pickPhoto();
                                        }
                                    }
        );

        ImageButton nextPicBtn = (ImageButton) findViewById(R.id.btnnextphoto);
        nextPicBtn.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              showNextPic();
                                          }
                                      }
        );

        ImageButton prevPicBtn = (ImageButton) findViewById(R.id.btnprevphoto);
        prevPicBtn.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              showPrevPic();
                                          }
                                      }
        );

        ImageButton delPicBtn = (ImageButton) findViewById(R.id.btndelete);
        delPicBtn.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View v) {
                                             // only delete when a photo is currently shown
                                             if (actHazard.hazardPhotos.size() > 0 && actPicNumber > 0) {
                                                 // Converts the 1-based actPicNumber to a list index.
                                                 // With 3 photos showing #2, index 1 is removed and
                                                 // the view moves to #1 of 2. With 1 photo showing
                                                 // #1, the list empties and the number drops to 0, so
                                                 // displayPhoto clears the view.
                                                 actHazard.hazardPhotos.remove(actPicNumber-1);
                                                 if (actPicNumber > 0) {
                                                     actPicNumber--;
                                                     // After deleting the first photo the number reaches
                                                     // 0; if photos remain, it moves to 1 so the new
                                                     // first photo is shown instead of a blank view.
                                                     // Example: 3 photos showing #1 shows #1 of 2.
                                                     if (actPicNumber==0) {
                                                         if (actHazard.hazardPhotos.size()>0){
                                                             actPicNumber=1;
                                                         }
                                                     }
                                                 }
                                                 displayPhoto(actPicNumber);
                                             }
                                         }
                                     }
        );
    }

    /**
     * Request code for the camera capture result, also used as the request code for both
     * permission requests.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_backmenu, menu);
        return true;
    }

    // Action Bar Actions
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar back item goes through onBackPressed so the hazard is stored in Globals
        // before the activity finishes.
        if (item.getItemId() == R.id.menu_backward){
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void pickPhoto(){
        // Without read permission this tap only requests it and shows a toast; the picker does not
        // open until the user taps again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_IMAGE_CAPTURE);
            Toast.makeText(getApplicationContext(), "Access to Photos not granted ! Check permission settings...", Toast.LENGTH_SHORT).show();
        } else {
            // The picker limits choices to JPEG and PNG through EXTRA_MIME_TYPES; its result
            // returns to onActivityResult with request code 2222.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(intent, 2222);
        }
    }

    public void updatePicselector(){
    }

    public void takePic(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, resolveActivity returns null and the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    public void showNextPic(){
        Log.d("Button", "Show next photo" + actPicNumber);
        Log.d("Photocount", "is " + actHazard.hazardPhotos.size());
        // Advances only while below the photo count. With 3 photos, 2 moves to 3, but 3 stays at 3
        // and only logs.
        if (actPicNumber < actHazard.hazardPhotos.size()) {
            actPicNumber++;
            displayPhoto(actPicNumber);
        } else {
            Log.d("next photo btn", "exceeded limit");
        }
    }

    public void showPrevPic(){
        Log.d("Button", "Show prev photo" + actPicNumber);
        // The lower bound is 1, so stepping back never returns to the 0 "no photo" state.
        if (actPicNumber > 1) {
            actPicNumber--;
            displayPhoto(actPicNumber);
        } else {
            Log.d("prev photo btn", "lower exceeded limit");
        }
    }

    public void displayPhoto(int picNumber){
        if (picNumber>0) {
            Log.d("Status", "loading photo");
            // Decodes the stored Base64 string back to PNG bytes, then to a bitmap; if the bytes
            // cannot be decoded, BitmapFactory returns null and the view shows nothing.
            byte[] imageBytes = Base64.decode(actHazard.hazardPhotos.get(picNumber-1), Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            ImageView imgView  = (ImageView)findViewById(R.id.myImageView);
            imgView.setImageBitmap(decodedImage);
        } else {
            // Position 0 clears the image view instead of reading from the list.
            ImageView imgView  = (ImageView)findViewById(R.id.myImageView);
            imgView.setImageDrawable(null);
        }

        TextView photoLabel = (TextView) findViewById(R.id.PhotoLabel);
        // Shows position and total, e.g. "Photo/Video (2/3)"; with no photo selected it reads
        // "(0/3)".
        photoLabel.setText(String.format("Photo/Video (%d/%d)", picNumber, actHazard.hazardPhotos.size()));
    }

    // Storing and reading Hazard
    public void storeHazard(Intent myIntent) {
        // Only the Globals singleton is updated; the intent is not written to, so the next
        // activity reads the hazard from Globals.
        Globals g = Globals.getInstance();
        g.setData(actHazard);
    }

    public void readHazard(Intent myIntent) {
        Globals g = Globals.getInstance();
        // Replaces actHazard with whatever object Globals currently holds; the intent is not read.
        actHazard = g.getData();
    }


    public void switchToDescription(){
        // The hazard is stored before the description step starts, so that step sees the photos
        // added here.
        Intent myIntent = new Intent(this, NewHazardDescription.class);
        myIntent.putExtra("language", language);
        storeHazard(myIntent);
        startActivity(myIntent);
    }


    //Handle Photo Capture
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without an output URI, the camera app returns a small bitmap in the "data" extra. It is
        // compressed to PNG (the quality argument has no effect for PNG), Base64-encoded, and
        // appended. It is then decoded again so the image on screen matches the stored bytes.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            Bitmap decodedImage = BitmapFactory.decodeByteArray(b, 0, b.length);
            actHazard.hazardPhotos.add(Base64.encodeToString(b, Base64.DEFAULT));
            // The newest photo becomes current; with 3 photos already stored, actPicNumber becomes
            // 4 and the label reads (4/4).
            actPicNumber = actHazard.hazardPhotos.size();
            ImageView imgView  = (ImageView)findViewById(R.id.myImageView);
            imgView.setImageBitmap(decodedImage);
            TextView photoLabel = (TextView) findViewById(R.id.PhotoLabel);
            photoLabel.setText(String.format("Photo/Video (%d/%d)", actHazard.hazardPhotos.size(),actHazard.hazardPhotos.size()));
        }
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {
                // Loads the full-size image through the content resolver; on an IOException the
                // trace is printed and nothing is added.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Every picked image is stretched to 300x500 pixels whatever its aspect ratio, which
            // bounds the size of the stored Base64 string.
            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 500, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            actHazard.hazardPhotos.add(Base64.encodeToString(b, Base64.DEFAULT));
            actPicNumber = actHazard.hazardPhotos.size();
            Bitmap decodedImage = BitmapFactory.decodeByteArray(b, 0, b.length);
            ImageView imgView  = (ImageView)findViewById(R.id.myImageView);
            imgView.setImageBitmap(decodedImage);
            TextView photoLabel = (TextView) findViewById(R.id.PhotoLabel);
            photoLabel.setText(String.format("Photo/Video (%d/%d)", actHazard.hazardPhotos.size(),actHazard.hazardPhotos.size()));
        }

        // A result for request 1001 that carries data makes the activity re-read the hazard from
        // Globals; the intent's contents are not used.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null){
                    this.readHazard(data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result intent is empty because the hazard travels through Globals; the previous step
        // only receives RESULT_OK.
        Intent returnIntent = new Intent();
        storeHazard(returnIntent);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
