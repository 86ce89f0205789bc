/*
 * Shows one fort's details, loading them for the id passed in the "Id" extra. onCreate shows the
 * name from the "name1" extra at once, then starts a background task. The task fetches the fort's
 * record and downloads its image into fields shared with onPostExecute, which then fills the text
 * views and the image on the main thread. A non-cancelable progress dialog spans the load and
 * closes in onPostExecute or onDestroy.
 */
package com.zenmetix.kingsandforts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortsDetail extends AppCompatActivity {
TextView builtby,address,speciality,history,est_year,headername,fortname;
    /**
     * Filled by the background task and read by onPostExecute. AsyncTask's ordering makes the
     * writes in doInBackground visible there.
     */
    String fortname1,address1,builtby1,speciality1,history1,est_year1;
    ImageView share,download,img;
    String img1;
    String l_name,Id;
    private ProgressDialog pDialog;
    JSONObject jobj = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forts_detail);

        img=findViewById(R.id.img);
        headername=findViewById(R.id.tool_bar_titile_tv);
        headername.setText("Fort's Detail");

        headername.setTypeface(null, Typeface.BOLD);
        share=findViewById(R.id.share);
        download=findViewById(R.id.downlad);

        share.setVisibility(View.INVISIBLE);
        download.setVisibility(View.INVISIBLE);

        builtby=findViewById(R.id.built1);
        address=findViewById(R.id.add1);
        speciality=findViewById(R.id.spec1);
        fortname=findViewById(R.id.fortname);
        history=findViewById(R.id.History1);
        est_year=findViewById(R.id.year1);

        Intent i = getIntent();
        l_name = i.getStringExtra("name1");
        Id = i.getStringExtra("Id");
        // Shown right away, then replaced in onPostExecute with the f_name value from the server.
        fortname.setText(l_name);

        new Get_Details_Task().execute();
    }

    @Override
    protected void onDestroy() {
        // A task still loading finishes after this; its dialog's window goes with this activity.
        pDialog.dismiss();
        super.onDestroy();
    }
    private class Get_Details_Task extends AsyncTask<Void, Void, Void> {
        boolean failed;

        /**
         * Stays null if the image fails to download or decode, and a null bitmap clears the image
         * view.
         */
        Bitmap mIcon11=null;
        @Override
        protected Void doInBackground(Void... params) {

            JSONParser jsonparser = new JSONParser();
            try {

                // The Id extra goes into the f_id query parameter as given.
                jobj = jsonparser.getJSONFromUrl("http://fortsapp.example/project/fort/web_services/fort_details.php?f_id="+Id);

                JSONArray resultdataarray = jobj.getJSONArray("fort");

                // Each element overwrites the same fields, so with several elements the last one
                // is shown. With none, every field stays null.
                for (int k = 0; k < resultdataarray.length(); k++) {

                    JSONObject data = resultdataarray.getJSONObject(k);
                    fortname1 = data.getString("f_name");
                    address1= data.getString("loc");
                    builtby1= data.getString("built_by");
                    speciality1=data.getString("speciality");
                    history1=data.getString("history");

                    est_year1=data.getString("establish_year");
                    img1 = data.getString("image");




                    System.out.print("###photo"+img1);
                    Log.e("photo",img1);
                    // A failed image download is caught here, so it does not set failed and the
                    // text fields still show.
                    try {
                        URL newurl = new URL(img1);
                        // A blocking network read, which is allowed because doInBackground runs
                        // off the main thread.
                        InputStream in = newurl.openStream();
                         mIcon11 = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    }




                }
            }catch(Exception ex)
            {
                failed = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (failed) {
                Toast.makeText(FortsDetail.this, "Could not load the details", Toast.LENGTH_LONG).show();
            }
            // After a failure, any field that was never reached is null, and the view shows empty
            // text.
            fortname.setText(fortname1);
            builtby.setText(builtby1);
            address.setText(address1);
            speciality.setText(speciality1);
            history.setText(history1);
            est_year.setText(est_year1);
            img.setImageBitmap(mIcon11);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable and is dismissed in onPostExecute, or in onDestroy.
            pDialog = ProgressDialog.show(FortsDetail.this, "", "Please Wait", true, false);
        }
    }
}
