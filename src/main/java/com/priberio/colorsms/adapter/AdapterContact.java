/*
 * Shows contacts in a RecyclerView. Each row gets the contact's name, its first letter as an
 * initial, the phone number and an optional section header, all in one font loaded by setFont. A
 * tap reports the name and the space-free phone number to the IClickItemContact given to
 * setiClickItemContact, which must be set before any row is tapped. Each position is its own view
 * type, so RecyclerView only reuses a holder for the same position.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Contact;

import java.util.List;

public class AdapterContact extends RecyclerView.Adapter<AdapterContact.MyViewHolder> {


    private List<Contact> list;
    private IClickItemContact iClickItemContact;
    /**
     * Null until setFont runs; setTypeface with null keeps the view's default typeface.
     */
    private Typeface custom_font;
    /**
     * Used here only to reach the assets in setFont.
     */
    private Context context;

    public void setiClickItemContact(IClickItemContact iClickItemContact) {
        this.iClickItemContact = iClickItemContact;
    }


    public AdapterContact(Context context, List<Contact> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_contact, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Contact contact = list.get(position);
        holder.tv_name.setText(contact.getName());
        // The initial is the first character of the upper-cased, trimmed name, so the name needs
        // at least one non-space character; for example " ana" gives "A".
        holder.firstName.setText(contact.getName().toUpperCase().trim().charAt(0) + "");
        holder.tv_phone.setText(contact.getPhone());
        // A null or empty header is hidden with GONE, which also clears the header a recycled
        // holder may still show.
        if (contact.getHeader() != null && !contact.getHeader().isEmpty()) {
            holder.tv_header.setText(contact.getHeader().toUpperCase());
            holder.tv_header.setVisibility(View.VISIBLE);
        } else holder.tv_header.setVisibility(View.GONE);

        holder.tv_name.setTypeface(custom_font);
        holder.tv_phone.setTypeface(custom_font);
        holder.firstName.setTypeface(custom_font);
        holder.tv_header.setTypeface(custom_font);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before the phone is passed on, so "12 34 56" becomes
                // "123456".
                iClickItemContact.onClickItem(contact.getName(), contact.getPhone().replace(" ", ""));

            }
        });

    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives each row its own view type.
        return position;
    }

    public void setFont(String font) {
        // The path is "fonts/" + font + ".ttf", so "X" loads fonts/X.ttf. There is no
        // notifyDataSetChanged here, so only rows bound afterwards use the new font.
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/" + font + ".ttf".trim());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_phone, firstName,tv_header;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            firstName = itemView.findViewById(R.id.firstName);
            tv_header = itemView.findViewById(R.id.tv_header);


        }
    }

    public interface IClickItemContact {
        void onClickItem(String name, String phone);
    }
}
