/*
 * Lists mods in a RecyclerView, building each row as a bare padded TextView that shows the mod
 * name. A tap on a row passes that row's Mod to the ModClickListener given to the constructor.
 * setList swaps in the whole list and redraws every row.
 */
package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each mod's name; a tap hands the mod to the listener.
 */
public class ModsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ModClickListener {
        void modClick(Mod mod);
    }

    private Context context;
    private ModClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private List<Mod> list = new ArrayList<>();

    public ModsAdapter(Context context, ModClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<Mod> list) {
        // Keeps the caller's list reference itself, so later changes the caller makes to it show
        // up only after another notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is in raw pixels, 32 on each side, and does not scale with screen density.
        view.setPadding(32, 32, 32, 32);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Mod mod = list.get(position);
        ((TextView) holder.itemView).setText(mod.getName());
        // A new listener is set on every bind, so a recycled row view always reports the mod it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.modClick(mod);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
