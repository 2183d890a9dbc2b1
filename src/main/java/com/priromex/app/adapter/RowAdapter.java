/*
 * Generic RecyclerView adapter where a subclass supplies the row layout id and a bind method that
 * copies one model into the row's views. onCreateViewHolder inflates the layout into a plain
 * holder that caches no views, so bind looks each view up by id every time a row is bound. The
 * adapter keeps a reference to the list it was given, so its item count and rows follow that list.
 */
package com.priromex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// a list of models, one row layout each; the adapters below say which views show which fields
public abstract class RowAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<M> models;
    int layout;

    RowAdapter(Context context, List<M> models, int layout) {
        this.context = context;
        this.models = models;
        this.layout = layout;
    }

    abstract void bind(View row, M model);

    /**
     * Throws a ClassCastException if the id names a view that is not a TextView, and a
     * NullPointerException if the row has no view with that id.
     */
    static void text(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes the model list directly, so row order is list order.
        bind(holder.itemView, models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
