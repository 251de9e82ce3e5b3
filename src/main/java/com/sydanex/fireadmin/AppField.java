/*
 * Holds app-wide static state: a set of string names, a shared list of chosen database references,
 * and the node and value field that DetailAdapter stores before it opens the image chooser.
 */
package com.sydanex.fireadmin;

import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class AppField {
    public static ArrayList<DatabaseReference> ChoosedNodes = new ArrayList<>();
    static String AppId="AppId";
    static String AppKey="AppKey";
    static String FbName="FbName";
    static String DatabaseUrl="DatabaseUrl";
    static String DbRefList="DbRefList";
    static String DbRefSet="DbRefSet";
    static String StrBucket="StrBucket";
    public static DataSnapshot ImgUploading= null;
    public static EditText EdtImgView= null;
    static String IsLogin="IsLogin";

}
