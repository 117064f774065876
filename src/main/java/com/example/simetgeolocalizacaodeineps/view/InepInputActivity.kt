/*
 * Lets the user enter an INEP code and confirm the matching school before saving it. Clicking
 * validate disables the field and observes the view model's school lookup. A non-empty description
 * opens a confirmation dialog, while an empty one re-enables the field with a warning. Confirming
 * stores the code in the view model and then observes the save, showing a toast with the outcome
 * and closing the activity either way. Declining re-enables the field.
 */
package com.example.simetgeolocalizacaodeineps.view

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.viewModel.InepInputViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class InepInputActivity: AppCompatActivity() {

    private val activityViewModel: InepInputViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inep_input)

        val inepInputTextLayout = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.inepInputTextLayout)
        val inepInputValidateButton  = findViewById<Button>(R.id.inepInputValidateButton)
        inepInputValidateButton.setOnClickListener {
            // The field stays disabled while the lookup and dialog are pending, and each rejection
            // path turns it back on.
            inepInputTextLayout.editText?.isEnabled = false
            val inepValue = inepInputTextLayout.editText?.text.toString()
            activityViewModel.getSchoolName(inepValue).observe(this) { schoolInfo ->
                if(schoolInfo.length > 0){
                    AlertDialog.Builder(this)
                        .setTitle("Confirme sua escola")
                        .setMessage("Confirme os dados da sua escola:\n$schoolInfo")
                        .setPositiveButton("Sim, esse é a minha escola!") { _, _ ->
                            activityViewModel.setSchoolData(inepValue)
                            // setSchoolData is called before saveSchool is observed, so the
                            // confirmed code is already in the view model when the save starts.
                            activityViewModel.saveSchool().observe(this) { saveResult ->
                                if (saveResult) {
                                    Toast.makeText(this, "Salvo!", Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(
                                        this,
                                        "Erro: Você já geolocalizou essa escola!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                // Runs after either save result, so the activity closes whether or
                                // not the save succeeded.
                                finish()
                            }
                        }
                        .setNegativeButton("Não, essa não é a minha escola.") { _, _ ->
                            inepInputTextLayout.editText?.isEnabled = true
                            Toast.makeText(this, "Verifique o INEP informado!", Toast.LENGTH_LONG)
                                .show()
                        }
                        .show()
                } else{
                    inepInputTextLayout.editText?.isEnabled = true
                    Toast.makeText(this, "Verifique o INEP informado!", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
