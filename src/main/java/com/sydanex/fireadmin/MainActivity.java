package com.sydanex.fireadmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.prefs.Prefs;

/**
 * The launcher. Starts the app's own default Firebase app, which DetailedActivity's version check
 * reads, then signs in with the settings of the user's Firebase project: a saved sign-in opens the
 * root node at once, else the form asks for them.
 */
public class MainActivity extends AppCompatActivity {

    EditText edtAppId;
    EditText edtApiKey;
    EditText edtDatabaseUrl;
    EditText edtStorageBucket;
    EditText edtFbName;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);

        if(Prefs.with(this).readBoolean(AppField.IsLogin)){
            OpenRoot();
            return;
        }
        setContentView(R.layout.activity_main);

        edtAppId=findViewById(R.id.edtAppId);
        edtApiKey=findViewById(R.id.edtApiKey);
        edtDatabaseUrl=findViewById(R.id.edtDatabaseUrl);
        edtStorageBucket=findViewById(R.id.edtStorageBucket);
        edtFbName=findViewById(R.id.edtFbName);
        btnLogin=findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage bucket may stay empty: uploads then ask for one.
                if(edtAppId.getText().toString().equals("") || edtApiKey.getText().toString().equals("")
                        || edtDatabaseUrl.getText().toString().equals("") || edtFbName.getText().toString().equals("")){
                    Toast.makeText(MainActivity.this,"Fill All Required Fields",Toast.LENGTH_SHORT).show();
                    return;
                }
                Prefs prefs=Prefs.with(MainActivity.this);
                prefs.write(AppField.AppId,edtAppId.getText().toString());
                prefs.write(AppField.AppKey,edtApiKey.getText().toString());
                prefs.write(AppField.DatabaseUrl,edtDatabaseUrl.getText().toString());
                prefs.write(AppField.StrBucket,edtStorageBucket.getText().toString());
                prefs.write(AppField.FbName,edtFbName.getText().toString());
                prefs.writeBoolean(AppField.IsLogin,true);
                OpenRoot();
            }
        });
    }

    /**
     * Puts the saved sign-in into FirebaseCustoms and opens the database root in DetailedActivity.
     */
    void OpenRoot(){
        Prefs prefs=Prefs.with(this);
        FirebaseCustoms.AppId=prefs.read(AppField.AppId);
        FirebaseCustoms.ApiKey=prefs.read(AppField.AppKey);
        FirebaseCustoms.Databaseurl=prefs.read(AppField.DatabaseUrl);
        FirebaseCustoms.StorageBucket=prefs.read(AppField.StrBucket);
        FirebaseCustoms.name=prefs.read(AppField.FbName);

        Intent in=new Intent(this,DetailedActivity.class);
        in.putExtra("Ref",FirebaseDatabase.getInstance(FirebaseCustoms.FireInit(this)).getReference().toString());
        startActivity(in);
        finish();
    }
}
