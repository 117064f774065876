/*
 * Shows the stored locations with their school names, and lets the user delete one or go on to
 * send them. The list comes from SchooListViewModel.getSchoolList(), which is observed on each
 * resume and after each delete. Every result replaces the ListView's adapter with a new
 * EscolaInepArrayAdapter. A tap reads the GeolocalizacaoNomeada at that position and, once the
 * user confirms, deletes it through the view model before the list is read again.
 */
package com.example.simetgeolocalizacaodeineps.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.adapters.EscolaInepArrayAdapter
import com.example.simetgeolocalizacaodeineps.model.GeolocalizacaoNomeada
import com.example.simetgeolocalizacaodeineps.viewModel.SchooListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SchooListActivity : AppCompatActivity() {

    /**
     * Koin supplies the view model, and it is scoped to this activity's ViewModelStore.
     */
    private val activityViewModel: SchooListViewModel by viewModel()

    private lateinit var schoolListView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schoo_list)

        schoolListView = findViewById(R.id.schooListView)
        val sendButton = findViewById<Button>(R.id.schooListSendButton)

        // A tap asks before the entry is deleted.
        schoolListView.setOnItemClickListener { _, _, position, _ ->
            val geolocalizacaoNomeada = schoolListView.adapter.getItem(position) as GeolocalizacaoNomeada
            // The cast in the line above relies on the adapter that showSchoolList sets.
            AlertDialog.Builder(this)
                .setTitle("Excluir geolocalização")
                .setMessage("Excluir a geolocalização da escola:\n${geolocalizacaoNomeada.nomeEscola}?")
                .setPositiveButton("Sim") { _, _ ->
                    activityViewModel.deleteEntry(geolocalizacaoNomeada).observe(this) {
                        // This reload runs only when the LiveData returned by deleteEntry emits,
                        // and again on any later emission while the activity is started.
                        showSchoolList()
                    }
                }
                .setNegativeButton("Não", null)
                .show()
        }

        sendButton.setOnClickListener {
            startActivity(Intent(this, GeolocationSenderActivity::class.java))
        }
    }

    /**
     * The list is read again on every resume, so rows sent meanwhile are no longer shown.
     */
    override fun onResume() {
        super.onResume()
        showSchoolList()
    }

    private fun showSchoolList() {
        // Each call registers a further observer on what getSchoolList returns. Every emission
        // installs a fresh adapter instead of updating the old one.
        activityViewModel.getSchoolList().observe(this) { geolocations ->
            schoolListView.adapter = EscolaInepArrayAdapter(this, geolocations)
        }
    }
}
