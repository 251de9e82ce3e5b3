/*
 * Builds or reuses a named FirebaseApp from the static ApiKey, AppId, Databaseurl and
 * StorageBucket values, so these must be set before FireInit is called.
 */
package com.sydanex.fireadmin;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class FirebaseCustoms {

    public static String ApiKey="";
    public static String AppId="";
    public static String Databaseurl="";
    public static String StorageBucket="";
    public static String name="";

    /**
     * If an app is already registered under name, that app is returned with the options it was
     * created with, and the newly built options go unused. Otherwise a new app is registered under
     * name.
     */
    public static FirebaseApp FireInit(Context context){


        FirebaseApp CustomeApp=null;

        // The storage bucket is added only when one has been set; apart from that the two branches
        // match.
        if(StorageBucket.equals("")){

            FirebaseOptions options =new FirebaseOptions.Builder()
                    .setApplicationId(AppId)
                    .setApiKey(ApiKey)
                    .setDatabaseUrl(Databaseurl)
                    .build();

            boolean init=false;

            for(FirebaseApp ins:FirebaseApp.getApps(context)){

                if(ins.getName().equals(name)){
                    CustomeApp=ins;
                    init=true;
                }
            }

            if (!init){
                CustomeApp=FirebaseApp.initializeApp(context,options,name);
            }
        }else{
            FirebaseOptions options =new FirebaseOptions.Builder()
                    .setApplicationId(AppId)
                    .setApiKey(ApiKey)
                    .setDatabaseUrl(Databaseurl)
                    .setStorageBucket(StorageBucket)
                    .build();

            boolean init=false;

            for(FirebaseApp ins:FirebaseApp.getApps(context)){

                if(ins.getName().equals(name)){
                    CustomeApp=ins;
                    init=true;
                }
            }

            if (!init){
                CustomeApp=FirebaseApp.initializeApp(context,options,name);
            }

        }



        return CustomeApp;

    }
}
