/*
 * Lists pending geolocations paired with their names and deletes single entries; each piece of
 * work runs on an IO coroutine in viewModelScope and reports back through a new LiveData per call.
 */
package com.example.simetgeolocalizacaodeineps.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.simetgeolocalizacaodeineps.dao.EscolaDao
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.model.GeolocalizacaoNomeada
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SchooListViewModel(
    private val geolocalizacaoDao: GeolocalizacaoDao,
    private val escolaDao: EscolaDao) : ViewModel(){

    fun getSchoolList() : MutableLiveData<List<GeolocalizacaoNomeada>> {
        val listaEscolas = MutableLiveData<List<GeolocalizacaoNomeada>>()
        viewModelScope.launch(Dispatchers.IO) {
            // The posted list is a snapshot, so deleting an entry later does not update it.
            listaEscolas.postValue(geolocalizacaoDao.getPendingGeolocationList())
        }
        return listaEscolas
    }

    fun deleteEntry(geolocalizacaoNomeada: GeolocalizacaoNomeada) : LiveData<Boolean> {
        val success = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            geolocalizacaoDao.removeGeolocation(geolocalizacaoNomeada.geolocalizacao)
            // true is posted only after the removal returns; if removeGeolocation throws, nothing
            // is posted.
            success.postValue(true)
        }
        return success
    }
}
