/*
 * Builds the note, contents and search popups for the book screens and stores notes through
 * Constants.dbHandler. The caller keeps currentPage in step through setCurrentPage.
 * showSayfadakiNotlarScreen reads it when its list is built, and the save button in
 * showNotEklePopupScreen reads it when tapped. Taps in the note lists go to ListClickHandler,
 * which reopens the note in a read-only popup whose edit button leads to the editable one.
 * Contents and search rows go to ListFihristClickHandler and ListSearchClickHandler, which start
 * GenericActivity at the chosen page. Each show method catches and prints its own exceptions, and
 * each list method shows a toast instead of an empty dialog.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;
import com.vallatra.ekitap.tasavvufihayat.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NotManager {

    /**
     * Used to build every dialog, toast and Intent here, so it has to be a context that can host
     * dialogs.
     */
    Context context;
    /**
     * Page used for new notes and for the per-page note list. It stays 0 until setCurrentPage is
     * called.
     */
    int currentPage=0;
    public NotManager(Context context) {
        this.context = context;
    }


    /**
     * With editabled true the popup takes text for r and saves it on save: as a new note when note
     * is null, else as the new text of that stored note. With false it shows text read-only, and
     * its edit button reopens the popup in editable mode with the same text and note.
     */
    public final void showNotEklePopupScreen(boolean editabled, String text, RisaleModel r, final FavoriModel note) {
        try {
            final Dialog dialog = new Dialog(this.context);
            // Has to come before setContentView, because window features can't be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Clears the window's own background so only the popup_note layout is drawn, over a
            // dimmed screen.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
            dialog.setContentView(R.layout.popup_note);
            final EditText notText = (EditText) dialog.findViewById(R.id.note_text);
            final Button save = (Button) dialog.findViewById(R.id.save_not_buton);
            final Button edit = (Button) dialog.findViewById(R.id.edit);
            // Both modes start from the given text, and a null text shows an empty field.
            notText.setText(text);

            if (editabled) {
                edit.setVisibility(View.GONE);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String noteText = notText.getText().toString();
                        // Only the exact empty string counts as blank, so a note made only of
                        // spaces is still stored.
                        if (!noteText.equals("") && noteText != null) {
                            // currentPage is read at click time, so a page change while the popup
                            // is open stores a new note under the new page. An edited note keeps
                            // its own page.
                            if (note != null ? Constants.dbHandler.updateNote(note, noteText)
                                    : Constants.dbHandler.addNote(r, currentPage, noteText)) {
                                // Add and update share the same success and failure toasts.
                                Toast.makeText(context, R.string.message_add_note, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.message_error_add_note, Toast.LENGTH_SHORT).show();
                            }
                        } else { //notText is empty
                            Toast.makeText(context, R.string.message_error_add_blank_note, Toast.LENGTH_SHORT).show();
                        }
                        // Closes after every outcome, including a failed write or a blank entry,
                        // so rejected text has to be typed again.
                        dialog.dismiss();
                    }
                });

                // Closing dismisses without writing anything. Only save stores.
                ImageView closePopup = (ImageView) dialog.findViewById(R.id.closePopup);

                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setTitle("Not Oku");
                // With focus off the field can't be edited and no keyboard opens. Edit is the only
                // way to change the text.
                notText.setFocusable(false);
                save.setVisibility(View.GONE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The editable popup is opened before this one closes. Its save changes
                        // this note.
                        showNotEklePopupScreen(true, notText.getText().toString(), r, note);
                        dialog.dismiss();
                    }
                });

                ImageView closePopup = (ImageView) dialog.findViewById(R.id.closePopup);


                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lists the notes of r on currentPage as it is when this runs. A later setCurrentPage doesn't
     * change a list that is already open.
     */
    public final void showSayfadakiNotlarScreen(RisaleModel r) {
        try {
            final Dialog dialog = new Dialog(this.context);

            dialog.setContentView(R.layout.popup_default_list);
            dialog.setTitle("Sayfadaki Tum Notlar");
            List<FavoriModel> list = Constants.dbHandler.getRisaleSayfaNots(r,this.currentPage);
            if(list.size()>0){
                ListView lv = (ListView) dialog.findViewById(R.id.list);
                lv.setAdapter(new NotAdapter(dialog, list,context));
                // No header is added here, so list positions map one to one to rows.
                lv.setOnItemClickListener(new ListClickHandler(list));
                ImageView closePopup = (ImageView) dialog.findViewById(R.id.close_popup);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                Toast.makeText(context,R.string.message_no_note,Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists every note of r across all pages, with the same row layout and tap handling as the
     * per-page list.
     */
    public void showTumNotlarScreen(RisaleModel r) {
        try {
            final Dialog dialog = new Dialog(this.context);
            dialog.setContentView(R.layout.popup_default_list);
            dialog.setTitle("Tum Notlar");
            List<FavoriModel> list = Constants.dbHandler.getRisaleNots(r);
            if(list.size()>0){
                ListView lv = (ListView) dialog.findViewById(R.id.list);
                lv.setAdapter(new NotAdapter(dialog, list,context));
                lv.setOnItemClickListener(new ListClickHandler(list));
                ImageView closePopup = (ImageView) dialog.findViewById(R.id.close_popup);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                Toast.makeText(context,R.string.message_no_note,Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs Utils.getSearchResult on the caller's thread before any dialog is shown, so the caller
     * waits for the whole search.
     */
    public void showSearchAll(String text) {
        try {
            final Dialog d = new Dialog(this.context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.popup_default_list);

            List<FavoriModel> list = Utils.getSearchResult(text, context);
            if(list.size()>0){
                ListView lv = (ListView) d.findViewById(R.id.list);
                // Inflated with lv as parent but not attached, so the header gets the list's
                // layout params.
                ViewGroup header = (ViewGroup) LayoutInflater.from(this.context)
                        .inflate(R.layout.popup_header, lv, false);
                TextView baslik=(TextView) header.findViewById(R.id.baslik);
                baslik.setTextColor(this.context.getResources().getColor(R.color.search_list_header_text_color));
                baslik.setText("Arama Sonu\u00e7lar\u0131");
                // Added before setAdapter, which older Android versions require. It is not
                // selectable but still takes position 0, which is why ListSearchClickHandler
                // subtracts one.
                lv.addHeaderView(header, null, false);

                lv.setAdapter(new SearchAdapter(d, list,context));
                lv.setOnItemClickListener(new ListSearchClickHandler(list));
                ImageView closePopup = (ImageView) d.findViewById(R.id.close_popup);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
                d.show();
            }else{
                Toast.makeText(context,R.string.message_no_search_result,Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No range check is made. Any int is kept and used as is by later saves and page lists.
     */
    public void setCurrentPage(int page) {
        this.currentPage=page;
    }

    /**
     * Shows the contents list for r, built by parseStringArray. A tap opens that page and closes
     * this dialog.
     */
    public void showFihrist(RisaleModel r) {
        try {
            final Dialog dialog = new Dialog(this.context);
            dialog.setContentView(R.layout.popup_default_list);
            List<FavoriModel> fihristList=parseStringArray(r);
            if(fihristList.size()>0){
                ListView lv = (ListView) dialog.findViewById(R.id.list);
                lv.setAdapter(new FihristAdapter(dialog, fihristList,context));
                lv.setOnItemClickListener(new ListFihristClickHandler(fihristList,dialog));
                ImageView closePopup = (ImageView) dialog.findViewById(R.id.close_popup);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                Toast.makeText(context,R.string.message_no_fihrist,Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   /**
    * Reads the string array named after r.getRisaleName() plus _fihrist, where each item is
    * page|title. For example, "12|Giris" gives sayfaNo 12 and text Giris. The split limit of 2
    * keeps any later | in the title, so "7|A|B" gives title A|B. If no such array exists,
    * getIdentifier returns 0 and getStringArray throws. An item with no |, or with a page that
    * isn't a plain integer, throws too. Nothing is caught here, so showFihrist's catch drops the
    * whole list.
    */
   public List<FavoriModel> parseStringArray(RisaleModel r){


       // get the string array
        int RID= this.context.getResources().getIdentifier(r.getRisaleName()+"_fihrist","array", this.context.getPackageName());
        String[] stringArray = this.context.getResources().getStringArray(RID);

        // iterate over it
        List<FavoriModel> list = new ArrayList<FavoriModel>();
        for (String s : stringArray) {
            String[] splitResult = s.split("\\|", 2);
            FavoriModel m=new FavoriModel();
            m.setRisaleName(r.getRisaleName());
            m.setNot(splitResult[1]);
            m.setSayfaNo(Integer.valueOf(splitResult[0]));
            list.add(m);


        }

        return list;
   }








    /**
     * Opens the tapped note read-only and passes the stored record, so its edit button updates
     * that record instead of adding a new one. The risale is looked up again by the name stored in
     * the note.
     */
    public class ListClickHandler implements AdapterView.OnItemClickListener {

        List<FavoriModel> l = null;

        public ListClickHandler(List<FavoriModel> l){

            this.l = l;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            NotManager.this.showNotEklePopupScreen(false,l.get(position).getNot(),Constants.getRisaleByName(l.get(position).getRisaleName()),l.get(position));

        }

    }

    /**
     * Opens the tapped contents entry in GenericActivity and closes the contents dialog it was
     * given.
     */
    public class ListFihristClickHandler implements AdapterView.OnItemClickListener {

        List<FavoriModel> l = null;
        Dialog d = null;

        public ListFihristClickHandler(List<FavoriModel> l,Dialog d){

            this.l = l;
            this.d = d;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            try {
                Intent i=new Intent(NotManager.this.context,GenericActivity.class);
                // GenericActivity gets the risale number under risaleNo and the entry's sayfaNo
                // under currentPage.
                i.putExtra("risaleNo", Constants.getRisaleByName(l.get(position).getRisaleName()).getRisaleNo());
                i.putExtra("currentPage",l.get(position).getSayfaNo());
                NotManager.this.context.startActivity(i);
                // Dismissed only after startActivity returns, so if anything above throws the
                // contents dialog stays open.
                d.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Works like ListFihristClickHandler but for search results, which sit under a header row. The
     * results dialog is left open behind the new activity.
     */
    public class ListSearchClickHandler implements AdapterView.OnItemClickListener {

        List<FavoriModel> l = null;

        public ListSearchClickHandler(List<FavoriModel> l){

            this.l = l;

        }


        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            try {

                Intent i=new Intent(NotManager.this.context,GenericActivity.class);
                // The header takes position 0, so list item k is at position k+1. A tap on the
                // third result, at position 3, reads index 2.
                i.putExtra("risaleNo", Constants.getRisaleByName(l.get(position-1).getRisaleName()).getRisaleNo());
                i.putExtra("currentPage",l.get(position-1).getSayfaNo());
                NotManager.this.context.startActivity(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }



   }
