/*
 * Binds a list of Firebase Realtime Database snapshots to RecyclerView rows and lets the user
 * change the database from them. A node with children gets a card that opens DetailedActivity for
 * its reference. A childless node gets an edit card with its value, an update button, an image
 * button when the value parses as a URL, and an upload button. Popup menus lead to delete,
 * CopyNode, ChangeKey and CloneNode. These build a target path by swapping the last key of the
 * snapshot's reference and write through the database of the given FirebaseApp.
 */
package com.sydanex.fireadmin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sydanex.fireadmin.Activity.LoadImage;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
    /**
     * Backing list, held by reference from the caller: delete removes entries from it directly,
     * and getItemCount reads its size.
     */
    ArrayList<DataSnapshot> SnapList;
    Context context;
    /**
     * Every database call here goes through FirebaseDatabase.getInstance(fire), so root URLs and
     * writes belong to this app's database.
     */
    FirebaseApp fire;
    Activity activity;
    /**
     * Name of a child whose value becomes the row heading when that child exists; when it is the
     * literal "Key", the heading falls back to the node's own key.
     */
    String Key;


    /**
     * Only stores references and reads nothing from the database. The upload button casts context
     * to Activity, so context must be an Activity for uploads to start.
     */
    public DetailAdapter(ArrayList<DataSnapshot> SnapList, Context context, FirebaseApp fire, Activity activity, String Key) {
        this.SnapList = SnapList;
        this.context = context;
        this.fire = fire;
        this.activity = activity;
        this.Key=Key;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detailed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A failure anywhere in binding is shown as a toast, and the remaining setup steps for
        // that row are skipped.
        try{
            DataSnapshot snapshot = SnapList.get(position);
            String KeyValue = snapshot.getKey();

            if(snapshot.child(Key).exists() && Key!="Key"){

                KeyValue=snapshot.child(Key).getValue()+"";
                // A 45-character value shows as its first 30 characters plus "....", which is 34
                // characters. Clicking still copies the full value held in finalKeyValue.
                String heading = KeyValue.length()>30 ? KeyValue.substring(0,30)+"...." : KeyValue;
                holder.itemTextHeadingAdmin.setText(heading);
            }else{
                holder.itemTextHeadingAdmin.setText(snapshot.getKey());
            }

            // KeyValue is reassigned above, so the click listener needs this effectively final
            // copy.
            String finalKeyValue = KeyValue;
            holder.itemTextHeadingAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClipboard(context, finalKeyValue);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
            });

            // Nodes with children get the navigable card; childless nodes are treated as leaves
            // and get the edit card.
            if (snapshot.getChildrenCount() > 0) {
                holder.MultiitemCardAdmin.setVisibility(View.VISIBLE);
                holder.OneitemCardAdmin.setVisibility(View.GONE);
            } else {
                holder.MultiitemCardAdmin.setVisibility(View.GONE);
                holder.OneitemCardAdmin.setVisibility(View.VISIBLE);

                holder.itemKeyValue.setText(snapshot.getKey());
                holder.itemEdtValue.setText(snapshot.getValue().toString());

                holder.itemUpdateValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ref string is the full percent-encoded URL. Removing the root URL
                        // leaves a path such as "/a%20b/c", and decoding turns it into "/a b/c".
                        String Reference = snapshot.getRef().toString();
                        // The root reference's URL string is the prefix that is cut from a full
                        // reference URL to get a path relative to the database.
                        String RootUrl = FirebaseDatabase.getInstance(fire).getReference().toString();
                        Reference = Reference.replace(RootUrl, "");
                        Reference = Uri.decode(Reference);
                        Log.e("DevLog2",Reference);
                        // The field's text is always written as a String, so a number or boolean
                        // leaf is stored as a string after an update.
                        FirebaseDatabase.getInstance(fire).getReference(Reference).setValue(holder.itemEdtValue.getText().toString());
                        // The toast appears as soon as the write is issued; completion is not
                        // awaited.
                        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();

                    }
                });


                holder.itemBtnMoreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, holder.itemBtnMoreOptions);
                        popupMenu.getMenu().add("Delete");
                        popupMenu.getMenu().add("Copy");
                        popupMenu.getMenu().add("Change Key");
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Dispatch is by title, so each compared string must match the
                                // text passed to add() exactly.
                                if (item.getTitle().equals("Delete")) {
                                    snapshot.getRef().removeValue();
                                    // The entry is removed by the position captured when this row
                                    // was bound. notifyDataSetChanged then rebinds every row, so
                                    // each row captures a fresh position.
                                    SnapList.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                } else if (item.getTitle().equals("Copy")) {
                                    CopyNode(snapshot);

                                } else if (item.getTitle().equals("Change Key")){
                                    ChangeKey(snapshot,holder.itemKeyValue);
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });



                // Only values that parse as a URL show the image button; plain text such as
                // "hello" has no protocol and hides it.
                if(isValid(snapshot.getValue().toString())){
                    holder.btnLoadImage.setVisibility(View.VISIBLE);
                }else{
                    holder.btnLoadImage.setVisibility(View.GONE);
                }
                holder.btnLoadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, LoadImage.class);
                        // The raw value string is passed unchanged as the "url" extra.
                        intent.putExtra("url",snapshot.getValue().toString());
                        context.startActivity(intent);

                    }
                });
            }

            // The key label copies the node's own key, while the heading copies finalKeyValue,
            // which may be a child's value.
            holder.itemKeyValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClipboard(context, snapshot.getKey());
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
            });

            holder.ItemAdminGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("devlog",snapshot.getRef().toString());
                    Intent intent = new Intent(context, DetailedActivity.class);
                    // The full reference URL string, not a relative path, is passed as "Ref".
                    intent.putExtra("Ref", snapshot.getRef().toString());
                    context.startActivity(intent);
                }
            });

            holder.itemMultiBtnMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, holder.itemMultiBtnMoreOption);
                    popupMenu.getMenu().add("Delete");
                    popupMenu.getMenu().add("Change Key");
                    popupMenu.getMenu().add("Copy Node");
                    popupMenu.getMenu().add("Clone Node");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Same delete path as the leaf menu: the remote node and the local
                            // entry are both removed.
                            if (item.getTitle().equals("Delete")) {
                                snapshot.getRef().removeValue();
                                SnapList.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                            } else if (item.getTitle().equals("Change Key")) {
                                ChangeKey(snapshot, holder.itemKeyValue);
                            } else if (item.getTitle().equals("Copy Node")) {
                                CopyNode(snapshot);

                            } else if (item.getTitle().equals("Clone Node")) {
                                CloneNode(snapshot);

                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            holder.itemBtnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty storage bucket blocks uploads with a toast before any picker opens.
                    if (FirebaseCustoms.StorageBucket.equals("")) {
                        Toast.makeText(context, "First LogOut and Set Storage Url, to use this Feature", Toast.LENGTH_SHORT).show();

                    } else {
                        // The result of startActivityForResult goes to the hosting Activity's
                        // onActivityResult, not to this adapter. The snapshot and its value field
                        // are therefore kept in AppField statics, and the chooser uses request
                        // code 1.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        AppField.ImgUploading = snapshot;
                        AppField.EdtImgView = holder.itemEdtValue;
                        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                    }
                }
            });
        }catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public int getItemCount() {
        // Reads the shared list live, so removals made in the menus change the count at once.
        return SnapList.size();
    }

    /**
     * Asks for a key and writes a copy of this snapshot's value under that key beside the
     * original, with the same parent. It then leaves the original in place and reloads the list.
     */
    void CopyNode(DataSnapshot snapshot){
        EditText editText = new EditText(context);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Please Enter Key").setView(editText);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty key writes nothing.
                if (editText.getText().toString().equals("")) {
                    editText.setError("Enter Key");
                } else {
                    DatabaseReference db = snapshot.getRef();
                    // The path is made relative to the root and decoded, then its last key is
                    // swapped for the new key.
                    String nodeCopyRef=Uri.decode(db.toString().replace(FirebaseDatabase.getInstance(fire).getReference().toString(),""));
                    // For the path "/users/a" and the key "b": lastIndexOf("/") is 6,
                    // substring(0,7) gives "/users/", and the result is "/users/b".
                    nodeCopyRef=nodeCopyRef.substring(0,nodeCopyRef.lastIndexOf("/")+1)+editText.getText().toString();
                    try {
                        FirebaseDatabase.getInstance(fire).getReference(nodeCopyRef).setValue(snapshot.getValue());
                    } catch (DatabaseException e) {
                        // A key with . # $ [ or ] is refused, and nothing is written.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reloads with "Key" as the heading field, so the new sibling shows up in the
                    // list.
                    DetailedActivity.ReloadList(context,"Key");
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                }

            }
        });

        alert.show();
    }


    /**
     * Renames a node by writing its value under a new sibling key and then removing the old node.
     * The row's key label is updated in place instead of reloading the list.
     */
    void ChangeKey(DataSnapshot snapshot,TextView KeyValue){
        EditText editText = new EditText(context);
        // The field is prefilled with the current key, so confirming without an edit matches the
        // old key and does nothing.
        editText.setText(snapshot.getKey());
        Log.e("DevLog", snapshot.getRef().toString());
        Log.e("DevLog", snapshot.getKey());
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Please Enter New Key Name").setView(editText);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().equals("")) {
                    editText.setError("Enter Key");
                } else if (!editText.getText().toString().equals(snapshot.getKey())) {
                    // The same key would be written and then removed, so it changes nothing. The
                    // URL is decoded, and only its last key is swapped, so the same text in the
                    // host or a parent key stays.
                    String nodeCopyRef = Uri.decode(snapshot.getRef().toString());
                    // The order here differs from CopyNode: the last key is swapped on the full
                    // URL first, and the root is stripped afterwards. For "<root>/users/a" and the
                    // key "b", the result is "<root>/users/b", then "/users/b".
                    nodeCopyRef = nodeCopyRef.substring(0, nodeCopyRef.lastIndexOf("/") + 1) + editText.getText().toString();
                    nodeCopyRef = nodeCopyRef.replace(FirebaseDatabase.getInstance(fire).getReference().toString(), "");

                    // The copy is sent before the removal, so the value is written out before the
                    // original goes. A refused key stops both.
                    try {
                        FirebaseDatabase.getInstance(fire).getReference(nodeCopyRef).setValue(snapshot.getValue());
                    } catch (DatabaseException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the remote node is removed; the snapshot stays in SnapList, and the
                    // heading text is left unchanged.
                    snapshot.getRef().removeValue();
                    KeyValue.setText(editText.getText().toString());
                    Toast.makeText(context, "Changed Successfully", Toast.LENGTH_SHORT).show();
                }

            }
        });

        alert.show();
    }

    /**
     * Creates a sibling under a new key that holds only this node's child keys, each set to ".".
     * This copies the node's shape without its data.
     */
    void CloneNode(DataSnapshot snapshot){
        EditText editText = new EditText(context);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Please Enter New Key Name").setView(editText);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().equals("")) {
                    editText.setError("Enter Key");
                } else {
                    DatabaseReference db = snapshot.getRef();
                    // Re-reads the node once, so the key set comes from the database rather than
                    // from the snapshot bound earlier. The listener's parameter shadows the outer
                    // snapshot.
                    db.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            Map<String,String> map=new HashMap<>();
                            for( DataSnapshot snap: snapshot.getChildren()){
                                // Children a, b and c become the map {a: ".", b: ".", c: "."}.
                                map.put(snap.getKey(),".");
                            }
                            // The path stays a full URL, which is why getReferenceFromUrl is used
                            // instead of getReference. Only its last key is swapped.
                            String nodeCopyRef=db.toString().substring(0,db.toString().lastIndexOf("/")+1)+editText.getText().toString();
                            try {
                                FirebaseDatabase.getInstance(fire).getReferenceFromUrl(nodeCopyRef).setValue(map);
                            } catch (DatabaseException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reloads only after the write has been issued, inside the read
                            // callback.
                            DetailedActivity.ReloadList(context,"Key");
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                    // This toast runs right after the read is requested, before onDataChange, so
                    // it shows even if the clone is never written.
                    Toast.makeText(context, "Cloned Successfully", Toast.LENGTH_SHORT).show();
                }

            }
        });

        alert.show();
    }

    /**
     * Below HONEYCOMB the text-only android.text.ClipboardManager is used; otherwise a plain-text
     * ClipData labelled "Copied Text" becomes the primary clip.
     */
    private void setClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Looks up each view once per inflated row. The views of both cards are found here, and
     * onBindViewHolder decides which card is visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView btnLoadImage;
        TextView itemTextHeadingAdmin;
        ImageView ItemAdminGo;
        CardView MultiitemCardAdmin;
        CardView OneitemCardAdmin;
        EditText itemEdtValue;
        TextView itemKeyValue;
        Button itemUpdateValue;
        Button itemBtnUpload;
        ImageView itemBtnMoreOptions;
        ImageView itemMultiBtnMoreOption;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTextHeadingAdmin = itemView.findViewById(R.id.itemTextHeadingAdmin);
            ItemAdminGo = itemView.findViewById(R.id.ItemAdminGo);
            MultiitemCardAdmin = itemView.findViewById(R.id.MultiitemCardAdmin);
            OneitemCardAdmin = itemView.findViewById(R.id.OneitemCardAdmin);
            itemUpdateValue = itemView.findViewById(R.id.itemUpdateValue);
            itemBtnUpload = itemView.findViewById(R.id.itemBtnUpload);
            itemEdtValue = itemView.findViewById(R.id.itemEdtValue);
            itemKeyValue = itemView.findViewById(R.id.itemKeyValue);
            itemBtnMoreOptions = itemView.findViewById(R.id.itemBtnMoreOptions);
            itemMultiBtnMoreOption = itemView.findViewById(R.id.itemMultiBtnMoreOption);
            btnLoadImage=itemView.findViewById(R.id.btnLoadImage);
        }
    }
    /**
     * Returns true only when the string parses as a java.net.URL and that URL also converts to a
     * URI. Any exception gives false: "hello" fails for lack of a protocol, and an http address
     * containing a space passes URL but fails toURI.
     */
    public static boolean isValid(String URLName){
        try {
            URL url = new URL(URLName);
            url.toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
