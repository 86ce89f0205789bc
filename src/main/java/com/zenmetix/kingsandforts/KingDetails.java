/*
 * Shows one king's details for the id in the "Id" extra. onCreate fills in the name from "name1"
 * and starts a background task that reads the "king_tbl" array into string fields. onPostExecute
 * then fills the birth, death, family, forts and history views. It also hands the image URL to
 * Picasso, which loads the image into the view without blocking. The progress dialog spans the
 * fetch and closes in onPostExecute or onDestroy.
 */
package com.zenmetix.kingsandforts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class KingDetails extends AppCompatActivity {
TextView kingname,birthdate,death,family,forts,history,headername,next;
    ImageView share,download,img;
    String l_name,Id;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work completes.
     */
    String bithdate1,death1,family1,forts1,history1;

    String img1;
    private ProgressDialog pDialog;
    ViewPager viewPager;
    JSONObject jobj = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_king_details);
        headername=findViewById(R.id.tool_bar_titile_tv);
        headername.setText("King's Detail");

        headername.setTypeface(null, Typeface.BOLD);


        share=findViewById(R.id.share);
        download=findViewById(R.id.downlad);

        share.setVisibility(View.INVISIBLE);
        download.setVisibility(View.INVISIBLE);


        kingname=findViewById(R.id.name);
        birthdate=findViewById(R.id.birthdate1);
        death=findViewById(R.id.death1);
        family=findViewById(R.id.family1);
        forts=findViewById(R.id.forts1);
        history=findViewById(R.id.History1);
        img=findViewById(R.id.img);

        Intent i = getIntent();
        l_name = i.getStringExtra("name1");
        Id = i.getStringExtra("Id");
        // The name view keeps this extra's value, since the task never changes it.
        kingname.setText(l_name);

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


        @Override
        protected Void doInBackground(Void... params) {

            JSONParser jsonparser = new JSONParser();
            try {

                // Id is appended as the king_id query value as given.
                jobj = jsonparser.getJSONFromUrl("http://fortsapp.example/project/fort/web_services/king_detail_fort.php?king_id="+Id);

                JSONArray resultdataarray = jobj.getJSONArray("king_tbl");

                // Each element overwrites the fields, so the last one is shown. An empty array
                // leaves them null.
                for (int k = 0; k < resultdataarray.length(); k++) {

                    JSONObject data = resultdataarray.getJSONObject(k);
                    bithdate1 = data.getString("birth");
                    death1= data.getString("death");
                    family1= data.getString("family");
                    // The work_period value is the one shown in the forts view.
                    forts1=data.getString("work_period");
                    history1=data.getString("k_history");
                    img1=data.getString("king_image");


                    System.out.print("###photo"+img1);
                    Log.e("photo",img1);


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
                Toast.makeText(KingDetails.this, "Could not load the details", Toast.LENGTH_LONG).show();
            }

            // Fields that were never assigned are null, and the TextView shows them as empty text.
            birthdate.setText(bithdate1);
            death.setText(death1);
            family.setText(family1);
            forts.setText(forts1);
            history.setText(history1);

            // Picasso fetches and decodes the image off the main thread and sets it when done, so
            // the image loads after the texts appear.
            Picasso.with(getApplicationContext())
                    .load(img1)
                    .into(img);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable and is dismissed in onPostExecute, or in onDestroy.
            pDialog = ProgressDialog.show(KingDetails.this, "", "Please Wait", true, false);
        }
    }
}
