/*
 * Looks up a school by its inep in the local database and formats it for display, and passes the
 * chosen inep to SchoolLocatorRepository and asks it to persist the current school. The lookup and
 * the save run on IO coroutines in viewModelScope, and each call returns its own LiveData that
 * receives one value.
 */
package com.example.simetgeolocalizacaodeineps.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.simetgeolocalizacaodeineps.dao.EscolaDao
import com.example.simetgeolocalizacaodeineps.repository.SchoolLocatorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InepInputViewModel(
    private val escolaDao: EscolaDao,
    private val schoolLocatorRepository: SchoolLocatorRepository) : ViewModel() {

    fun getSchoolName(inep: String) : LiveData<String>{
        val schoolNameLiveData = MutableLiveData<String>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // An inep that is not a valid integer makes toInt throw, and an inep with no school
                // fails the non-null assertion; both end in the empty string.
                val escola = escolaDao.getEscolaByInep(inep.toInt())!!
                // For example, a school named A in city B and state C is shown as "A (B / C)".
                schoolNameLiveData.postValue("${escola.nomeEscola} (${escola.nomeMunicipio} / ${escola.nomeEstado})")
            } catch (e: Exception) {
                schoolNameLiveData.postValue("")
            }
            }
        return schoolNameLiveData
    }

    fun setSchoolData(inep: String) {
        // Unlike the other methods, this runs synchronously on the caller's thread.
        schoolLocatorRepository.setSchoolData(inep)
    }

    fun saveSchool(): LiveData<Boolean> {
        val isCompletedLiveData = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            val isCompleted : Boolean = schoolLocatorRepository.persistCurrentSchool()
            isCompletedLiveData.postValue(isCompleted)
        }
        return isCompletedLiveData
    }
}
