/*
 * Edits a list of email addresses, one row each, with a text field, a validity icon and an
 * add/delete button. A row marked delete removes its entry. Any other row appends a blank entry,
 * keeps the typed address if it is valid, and turns into a delete row; notifyDataSetChanged then
 * rebinds every row. A text watcher on each row updates the icon and the adapter's isValid flag as
 * the user types.
 */
package com.vallebex.mob.framework.adapters;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.PopUpEmail;
import com.vallebex.mob.framework.models.email.EmailModel;

import java.util.List;

public class PopUpEmailAdapter extends RecyclerView.Adapter<PopUpEmailAdapter.ViewHolder> {

    private PopUpEmail context;
    private List<EmailModel> emailModels;
    /**
     * Reflects only the most recent text change in any row, not the validity of the list as a
     * whole.
     */
    private boolean isValid = false;

    public PopUpEmailAdapter(PopUpEmail context, List<EmailModel> emailModels) {
        this.context = context;
        this.emailModels = emailModels;
    }

    @Override
    public PopUpEmailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_email_pop_up, parent, false);
        return new PopUpEmailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EmailModel emailModel = emailModels.get(position);
        // The button's icon follows the model's delete flag: a delete icon for rows already added,
        // an add icon otherwise.
        if (emailModel.isDelete()) {
            holder.addDelete.setImageResource(R.mipmap.ic_delete);
        } else {
            holder.addDelete.setImageResource(R.mipmap.ic_add);
        }
        // A null email shows empty text, so a recycled row does not keep another row's text.
        if (emailModel.getEmail() != null) {
            holder.emailEntry.setText(emailModel.getEmail());
        } else {
            holder.emailEntry.setText("");
        }
        holder.addDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailModel.isDelete()) {
                    // Removes by the position captured at bind. notifyDataSetChanged then rebinds
                    // every row, so the captured positions are refreshed.
                    emailModels.remove(position);
                    notifyDataSetChanged();
                } else {
                    // Adding appends a blank entry and turns the tapped row into a delete row. The
                    // typed address is stored only if the tapped row's own text is valid.
                    emailModels.add(new EmailModel());
                    if (isValidEmail(holder.emailEntry.getText())) {
                        emailModels.get(position).setEmail(holder.emailEntry.getText().toString());
                    }
                    emailModels.get(position).setIsDelete(true);
                    notifyDataSetChanged();
                }
            }
        });

        // The watcher of the row's previous bind is removed, so each row keeps only one.
        holder.emailEntry.removeTextChangedListener(holder.emailWatcher);
        // The watcher updates only the icon and the flag; the model's email changes only through
        // the add button.
        holder.emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isValid = isValidEmail(s);
                if (!isValid) {
                    holder.validationImage.setImageResource(R.mipmap.ic_invalid);
                    PopUpEmailAdapter.this.isValid = false;
                } else {
                    holder.validationImage.setImageResource(R.mipmap.ic_valid);
                    PopUpEmailAdapter.this.isValid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.emailEntry.addTextChangedListener(holder.emailWatcher);
    }

    /**
     * Returns false for null; otherwise the whole text must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public int getItemCount() {
        return emailModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextInputLayout emailTextInput;
        public EditText emailEntry;
        public ImageView addDelete;
        public ImageView validationImage;
        /**
         * Holds the watcher attached at the last bind, so the next bind can remove it.
         */
        public TextWatcher emailWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            emailTextInput = itemView.findViewById(R.id.email_text_input);
            emailEntry = itemView.findViewById(R.id.email_address);
            addDelete = itemView.findViewById(R.id.add_del_img);
            validationImage = itemView.findViewById(R.id.validation_img);
        }
    }
}
