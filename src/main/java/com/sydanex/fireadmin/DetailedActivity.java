/*
 * Lists the children of one Realtime Database node in a RecyclerView and lets the user search
 * them, add a child, follow live changes or upload an image into a field. onCreate turns the "Ref"
 * URL extra into a path on the app returned by FirebaseCustoms.FireInit and stores it in the
 * static DataRef. GetKeys then fills the spinner, and the spinner's selection sets the static Key
 * and calls ReloadList. ReloadList and StartRealtime are static and reach the screen only through
 * the static views, DataRef, Key and fire, so they update whichever screen set those last.
 * onRestart points the statics back at this screen. The image-upload result writes the stored
 * file's download link to the reference held in AppField.ImgUploading.
 */
package com.sydanex.fireadmin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import es.dmoral.prefs.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

public class DetailedActivity extends AppCompatActivity {

    ImageView btnDetailedMenu;
    /**
     * Static so the static ReloadList and StartRealtime can reach it; every new screen overwrites
     * it in onCreate.
     */
    static LinearLayout pgBarDetailed;
    static RecyclerView RecyclerDetailed;
    /**
     * The node that loads, refreshes, the live listener and Add Node act on; set in onCreate and
     * put back in onRestart.
     */
    static DatabaseReference DataRef;
    /**
     * Spinner entries, with "Key" first and then the sampled child field names; the spinner's
     * position indexes into this list.
     */
    static ArrayList<String> KeyListData = new ArrayList<>();
    /**
     * Field the search and the adapter work with; the literal "Key" means children are matched by
     * their own key names rather than by a field's value.
     */
    static String Key="Key";
    TextView txtDetailedHeading;
    private ShimmerFrameLayout mShimmerViewContainer;
    EditText edtSearchNode;
    static Spinner spino;
    ImageView imgFire;

    SwipeRefreshLayout swipeLayout;
    /**
     * Custom app from FirebaseCustoms.FireInit; every database and storage call here uses it
     * except the one in TestAppVersion.
     */
    static FirebaseApp fire;
    /** This screen's node and spinner keys, which the statics take back on return to it. */
    DatabaseReference ScreenRef;
    ArrayList<String> ScreenKeys;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);
        fire=FirebaseCustoms.FireInit(DetailedActivity.this);

        btnDetailedMenu=findViewById(R.id.btnDetailedMenu);
        pgBarDetailed=findViewById(R.id.pgBarDetailed);
        RecyclerDetailed=findViewById(R.id.RecyclerDetailed);
        txtDetailedHeading=findViewById(R.id.txtDetailedHeading);
        mShimmerViewContainer=findViewById(R.id.shimmer_view_container);
        edtSearchNode=findViewById(R.id.edtSearchNode);
        spino=findViewById(R.id.spinner);
        imgFire=findViewById(R.id.imgFire);
        mShimmerViewContainer.startShimmerAnimation();

       // RefUrl is used twice: stripped to a path for DataRef, and again as a full URL for each
       // search query.
       final String RefUrl=getIntent().getStringExtra("Ref");

        // Removing the root URL leaves the path, e.g. the root URL followed by /users leaves
        // /users.
        String RefKey=RefUrl.replace(FirebaseDatabase.getInstance(fire).getReference().toString(),"");


        Log.e("Ref",RefKey+" - "+FirebaseDatabase.getInstance(fire).getReference().toString());
        // Every escape is decoded, so /users/a%20b becomes /users/a b.
        RefKey=Uri.decode(RefKey);

        DataRef=FirebaseDatabase.getInstance(fire).getReference(RefKey);
        // Kept on the instance so onRestart can hand it back to the shared DataRef.
        ScreenRef=DataRef;


        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(R.color.orange);

        TestAppVersion();
        // A null key means DataRef is the database root, so the generic title is shown and the
        // device subscribes with Common.Token.
        if(DataRef.getKey()==null){
            txtDetailedHeading.setText("Fire Admin Panel");
            MyFirebaseMessagingService.subscribe(Common.Token);
        }else{
            txtDetailedHeading.setText(DataRef.getKey());
        }
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refreshing indicator stops at once, before the asynchronous read returns.
                ReloadList(DetailedActivity.this,Key);
                swipeLayout.setRefreshing(false);
            }
        });

        // Spinner setup also drives the first list load, through the selection listener set in
        // GetKeys.
        GetKeys();

        btnDetailedMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              PopupMenu popupMenu=new PopupMenu(getApplicationContext(),btnDetailedMenu);
              popupMenu.getMenu().add("Refresh");
              popupMenu.getMenu().add("Start Realtime");
              popupMenu.getMenu().add("Add Node");
              popupMenu.getMenu().add("Logout");
              popupMenu.getMenu().add("About Me!");

              popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                  @Override
                  public boolean onMenuItemClick(MenuItem item) {

                      // Items are matched by their title text, so these strings must equal the
                      // ones added above.
                      if(item.getTitle().equals("Refresh")){
                          ReloadList(DetailedActivity.this,Key);
                      }
                      else if(item.getTitle().equals("Add Node")){
                        // The new child goes under the node this screen shows.
                        AddNode(DataRef);
                      }
                      else if(item.getTitle().equals("Start Realtime")){
                          StartRealtime(DetailedActivity.this);
                          Toast.makeText(DetailedActivity.this,"Now List will Reload Whenever New Value will Add",Toast.LENGTH_SHORT).show();
                      }
                     else if(item.getTitle().equals("Logout")){
                          // Every stored preference is cleared before MainActivity opens and this
                          // screen closes.
                          Prefs.with(DetailedActivity.this).clear();
                          startActivity(new Intent(DetailedActivity.this,MainActivity.class));
                          finish();
                      }
                     else if(item.getTitle().equals("About Me!")){
                          AboutMe();
                      }

                      return true;
                  }
              });
              popupMenu.show();

            }
        });

        edtSearchNode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                final String txt=s.toString();

                // An empty box restores the full list for the current Key without querying.
                if(txt.equals("")){
                    ReloadList(DetailedActivity.this,Key);
                }
                else{
                    // Each edit starts a one-time read of the whole node from the original URL,
                    // and the filtering happens here on the device.
                    FirebaseDatabase.getInstance(fire).getReferenceFromUrl(RefUrl).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            if(snapshot.exists()){
                                if(snapshot.getChildrenCount()>0){

                                    ArrayList<DataSnapshot> Datain=new ArrayList<>();

                                    // With a field chosen, a child matches when that field exists
                                    // and its value's text contains the query, case-sensitively,
                                    // e.g. query "li" matches name "Alice". With "Key" chosen, the
                                    // child's own key name is tested instead.
                                    if(Key!="Key"){
                                        for(DataSnapshot Singsnap:snapshot.getChildren()){


                                            if(Singsnap.child(Key).exists()){

                                                if(Singsnap.child(Key).getValue().toString().contains(txt)){
                                                    Datain.add(Singsnap);
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        for (DataSnapshot Single : snapshot.getChildren()) {

                                            if (Single.getKey().contains(txt)) {
                                                Datain.add(Single);
                                            }
                                        }
                                    }

                                    // An empty result still replaces the adapter, so the list
                                    // clears as well as showing the toast.
                                    if(Datain.size()==0){
                                        Toast.makeText(DetailedActivity.this,"No Data Matched",Toast.LENGTH_SHORT).show();
                                    }

                                    RecyclerDetailed.setLayoutManager(new LinearLayoutManager(DetailedActivity.this));
                                    DetailAdapter detailadap = new DetailAdapter(Datain, DetailedActivity.this,fire,new DetailedActivity(),Key);
                                    RecyclerDetailed.setAdapter(detailadap);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


                }
            }
        });



    }

    /**
     * A screen opened over this one pointed the statics at its own node, views and keys.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        DataRef=ScreenRef;
        pgBarDetailed=findViewById(R.id.pgBarDetailed);
        RecyclerDetailed=findViewById(R.id.RecyclerDetailed);
        spino=findViewById(R.id.spinner);
        if(ScreenKeys!=null){
            KeyListData=ScreenKeys;
            Key=ScreenKeys.get(spino.getSelectedItemPosition());
        }
    }

    /**
     * Reads Admin/version once from the default app's database, not the custom one, and compares
     * it as text with Common.AppVersion. Any difference, older or newer, opens a dialog that
     * cannot be cancelled by tapping outside it. In that dialog, Cancel closes this screen and Ok
     * opens the store listing.
     */
    void TestAppVersion() {

        FirebaseDatabase.getInstance().getReference().child("Admin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String VersionNo = snapshot.child("version").getValue().toString();

                if (!VersionNo.equals(Common.AppVersion)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailedActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Update Available");
                    builder.setMessage("Latest App Version is " + VersionNo + " , Currently you are on " + Common.AppVersion + " ," +
                            "Please Update from Playstore");
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // The market: scheme needs a store app; without one,
                                // ActivityNotFoundException is thrown and the web listing opens
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    builder.show();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void AboutMe() {
        Intent in=new Intent(this,AboutMe.class);
        startActivity(in);
    }

    /**
     * Builds the spinner list from one read of DataRef by collecting distinct grandchild names,
     * e.g. children u1 {name, age} and u2 {name, email} give [Key, name, age, email].
     */
    void GetKeys(){

        DataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {

                // Collect child key names from a sample of the first children
                ArrayList<String> listInner = new ArrayList<>();
                listInner.add("Key");
                int i=0;
                for(DataSnapshot snap:snapshot.getChildren()){
                    // The check comes before i++, so up to 11 children are examined, with i
                    // running 0..10.
                    if(i>10){
                        break;
                    }
                    // Only children that have children of their own contribute names; leaf values
                    // add nothing.
                    if(snapshot.child(snap.getKey()).getChildrenCount()>0){
                        int j=0;
                        for(DataSnapshot snapinner:snapshot.child(snap.getKey()).getChildren()){
                            // Likewise, up to 16 grandchildren are read per child.
                            if(j>15){
                                break;
                            }
                            // Names already listed are skipped, so the list keeps the order in
                            // which names first appear.
                            if(!listInner.contains(snapinner.getKey())){
                                listInner.add(snapinner.getKey());
                            }
                            j++;
                        }
                    }
                    i++;
                }

                Log.e("KeyLog",listInner.toString());

                KeyListData = listInner;
                // Also saved on the instance so onRestart can restore this screen's list.
                ScreenKeys = listInner;

                // create an adapter to describe how the items are displayed
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(DetailedActivity.this, android.R.layout.simple_spinner_item, KeyListData);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // set the spinners adapter to the previously created one.
                spino.setAdapter(spinnerArrayAdapter);

                // A non-empty adapter selects position 0, so the listener's first call sets Key to
                // "Key" and loads the list.
                spino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Any exception from the lookup or the reload is caught and only reported
                        // with a toast.
                        try{
                        Key = KeyListData.get(position);
                        ReloadList(DetailedActivity.this,Key);
                    }catch (Exception ex){
                        Toast.makeText(DetailedActivity.this, "Go Back and Come Again to this Page", Toast.LENGTH_LONG).show();
                    }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                pgBarDetailed.setVisibility(View.GONE);
                // On a failed read no keys are collected and the spinner is left without an
                // adapter.
                Toast.makeText(DetailedActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reads the shared DataRef once and replaces the adapter with its children, passing Key along.
     * The progress bar stands in for the list until the read returns.
     */
    public static void ReloadList(final Context context,final String Key) {

        pgBarDetailed.setVisibility(View.VISIBLE);
        RecyclerDetailed.setVisibility(View.GONE);

        DataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if(snapshot.exists()){
                    if(snapshot.getChildrenCount()>0){

                        ArrayList<DataSnapshot> Datain=new ArrayList<>();

                        // Every child is listed in snapshot order with no filtering; Key only
                        // reaches the adapter.
                        for(DataSnapshot Single:snapshot.getChildren()){


                                Datain.add(Single);
                        }

                        RecyclerDetailed.setLayoutManager(new LinearLayoutManager(context));
                        DetailAdapter detailadap = new DetailAdapter(Datain, context,fire,new DetailedActivity(),Key);
                        RecyclerDetailed.setAdapter(detailadap);
                    }
                }
                else{
                    // A missing node returns here, before the visibility reset below, so the
                    // progress bar stays shown and the list hidden.
                    Toast.makeText(context,"Something Went Wrong !",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A leaf node is shown as a single entry
                if(snapshot.getChildrenCount()==0){

                    ArrayList<DataSnapshot> Datain=new ArrayList<>();

                    Datain.add(snapshot);

                    RecyclerDetailed.setLayoutManager(new LinearLayoutManager(context));
                    DetailAdapter detailadap = new DetailAdapter(Datain, context,fire,new DetailedActivity(),Key);
                    RecyclerDetailed.setAdapter(detailadap);
                }

                // Reached after both the children branch and the leaf branch, so the list is
                // revealed either way.
                pgBarDetailed.setVisibility(View.GONE);
                RecyclerDetailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                pgBarDetailed.setVisibility(View.GONE);
                Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * Registers a lasting listener on the current DataRef that rebuilds the list from its children
     * on every change. Each call adds another listener, and nothing in this class removes them.
     */
    public static void StartRealtime(final Context context) {

        DataRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A change that leaves the node without children does not update the list.
                if(snapshot.getChildrenCount()>0){

                    ArrayList<DataSnapshot> Datain=new ArrayList<>();

                    for(DataSnapshot Single:snapshot.getChildren()){
                        Datain.add(Single);
                    }

                    RecyclerDetailed.setLayoutManager(new LinearLayoutManager(context));
                    DetailAdapter detailadap = new DetailAdapter(Datain, context,fire,new DetailedActivity(),Key);
                    RecyclerDetailed.setAdapter(detailadap);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    /**
     * Shows a two-field dialog and writes the value as a string child of NodeRef. Both fields must
     * be non-empty, and an existing child with the same key is overwritten.
     */
    void AddNode(final DatabaseReference NodeRef){

        final EditText edtNewNode=new EditText(this);
        final EditText edtval=new EditText(this);

        edtval.setHint("Enter Value");
        edtNewNode.setHint("Enter Key");

        LinearLayout ll=new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.addView(edtNewNode);
        ll.addView(edtval);

        AlertDialog.Builder builder=new AlertDialog.Builder(DetailedActivity.this);
        builder.setTitle("Add Node").setView(ll);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!edtNewNode.getText().toString().equals("") && !edtval.getText().toString().equals("")) {

                    try {
                        // NodeRef is rebuilt from its URL on the custom app before the child is
                        // added; a '/' in the key makes a nested path, e.g. key a/b writes b under
                        // child a.
                        FirebaseDatabase.getInstance(fire).getReferenceFromUrl(NodeRef.getRef().toString()).child(edtNewNode.getText().toString()).setValue(edtval.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The reload and the toast wait for the write, which the database may refuse.
                                if (task.isSuccessful()) {
                                    ReloadList(DetailedActivity.this,Key);
                                    Toast.makeText(DetailedActivity.this, "Added Successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DetailedActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (DatabaseException e) {
                        // A key with . # $ [ or ] is refused before anything is written.
                        Toast.makeText(DetailedActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(DetailedActivity.this, "Fill Key/Value", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }


    /**
     * Handles request code 1 with an OK result. The chosen image is decoded, re-encoded as JPEG at
     * quality 100 and uploaded to FireAdmin/<random int>FA.jpg in the custom app's storage. Its
     * download link is then written to AppField.ImgUploading's reference and put into
     * AppField.EdtImgView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {

            final DatabaseReference DbRef= AppField.ImgUploading.getRef();

            Log.e("Snap",DbRef.toString());

            SecureRandom rand = new SecureRandom();
            // nextInt can be negative, so names take forms like -1234FA.jpg as well as 1234FA.jpg.
            String Name=String.valueOf(rand.nextInt());

            StorageReference ImgRef= FirebaseStorage.getInstance(fire).getReference().child("FireAdmin").child(Name+"FA.jpg");

            Bitmap bit = null;
            try {
                // If decoding fails, the error is shown and nothing is uploaded.
                bit = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
                return;
            }

            ByteArrayOutputStream ImgStream=new ByteArrayOutputStream();

            bit.compress(Bitmap.CompressFormat.JPEG,100,ImgStream);

            byte[] datain=ImgStream.toByteArray();

            final UploadTask mUploadTask = ImgRef.putBytes(datain);

            final ProgressDialog progressDialog = new ProgressDialog(this);

            // With setCancelable(false) below, this button is the only way to leave the dialog
            // during the upload, and it cancels the task.
            progressDialog.setButton("cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mUploadTask.cancel();
                }
            });
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Uploading");
            progressDialog.show();

            mUploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // Upload success is not the last step: the download URL is fetched next, and
                    // the dialog closes only when that fetch finishes.
                    taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {

                            progressDialog.dismiss();

                            if(!task.isSuccessful()){
                                Toast.makeText(DetailedActivity.this,task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String Link=task.getResult().toString();
                            Log.e("Link",Link);
                            Toast.makeText(DetailedActivity.this,"Uploaded",Toast.LENGTH_SHORT).show();

                            // The result of this write is not checked; the toast above has already
                            // reported success.
                            DbRef.setValue(Link);

                            AppField.EdtImgView.setText(Link);

                        }
                    });
                }
            })

                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            progressDialog.dismiss();
                            Toast.makeText(DetailedActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

}
