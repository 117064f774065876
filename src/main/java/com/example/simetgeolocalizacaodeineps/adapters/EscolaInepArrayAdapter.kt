/*
 * Binds each pending location, paired with its school name, to a row of item_inep_school in a
 * ListView. getView reuses a recycled row when one is given: a new row gets a fresh ViewHolder,
 * while a recycled row's holder is read back from its R.integer.viewHolder tag. Either way the
 * holder is refilled with this item's inep and school name, which are then written to the row's
 * two text views.
 */
package com.example.simetgeolocalizacaodeineps.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.model.GeolocalizacaoNomeada

/**
 * Custom adapter to proccess the GeolocalizacaoNomeada in
 * a ListView
 */
class EscolaInepArrayAdapter(
    private val context: Context,
    private val geolocations: List<GeolocalizacaoNomeada>
) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = geolocations.size
    override fun getItem(position: Int): Any = geolocations[position]
    /**
     * Ids are only positions, so an item's id changes when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong() // ID genérico

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val geolocalizacaoNomeada = getItem(position) as GeolocalizacaoNomeada

        val rowView: View
        val holder: ViewHolder

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_inep_school, parent, false)
            holder = ViewHolder()
        } else {
            rowView = convertView
            // Relies on every row this method returns carrying its holder under this tag, which is
            // set below.
            holder = rowView.getTag(R.integer.viewHolder) as ViewHolder
        }
        holder.apply {
            inep = geolocalizacaoNomeada.geolocalizacao.inep
            nomeEscola = geolocalizacaoNomeada.nomeEscola
        }

        // Stored on every call so that a later recycle of this row finds its holder.
        rowView.setTag(R.integer.viewHolder, holder)

        // Atualizar a view com os dados
        val inepTextView = rowView.findViewById<TextView>(R.id.inepSchoolInepText)
        val schoolNameTextView = rowView.findViewById<TextView>(R.id.inepSchoolNameText)
        inepTextView.text = holder.inep
        schoolNameTextView.text = holder.nomeEscola

        return rowView
    }

    private class ViewHolder {
        lateinit var inep: String
        lateinit var nomeEscola: String
    }
}
