/*
 * Lists letters in a RecyclerView, one text view per entry, and turns a tap on a letter into a new
 * alphabetical search in the host AlphabeticalSearchResultActivity.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;

import java.util.List;

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.ViewHolder>{

    private AlphabeticalSearchResultActivity context;
    private List<String> alphabetList;

    public AlphabetAdapter(final AlphabeticalSearchResultActivity context,List<String> alphabetList){
        this.context = context;
        this.alphabetList = alphabetList;
     }
    @Override
    public AlphabetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_alphabet,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AlphabetAdapter.ViewHolder holder, final int position) {
        holder.alphabetText.setText(alphabetList.get(position));
        holder.alphabetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap updates the activity's header, stops its reveal animation and resets the
                // shared page counter to 1, so the result list's paging starts over. It then marks
                // the click and runs the search for the letter with mode ALPHABETICAL through
                // setIntent.
                context.setAlphabetOnHeader(alphabetList.get(position));
                context.stopRevealAnimationWithCompatibility();
                ValleBexApplication.currentPage = 1;
                context.isAlphabetClick = true;
                context.setIntent(context.categoryType,alphabetList.get(position),"ALPHABETICAL");
            }
        });
    }

    @Override
    public int getItemCount() {
        return alphabetList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView alphabetText;

        public ViewHolder(View v) {
            super(v);
            alphabetText = itemView.findViewById(R.id.alphabet_txt);
        }


    }
}
