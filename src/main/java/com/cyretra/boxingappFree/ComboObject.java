package com.cyretra.boxingappFree;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ComboObject implements Serializable {
    /**
     * Fixed value. Changing it makes combos saved under the old value fail to deserialize.
     */
    static final long serialVersionUID = 1L;

    private ArrayList<PunchObject> m_punches_list;

    public int getPunchesListCount(){
        return  m_punches_list.size();
    }

    public PunchObject getPunchByIndex(int index){
        return m_punches_list.get(index);
    }

    public ComboObject(){
        m_punches_list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list, so later changes to that list show up in this combo.
     */
    public void updatedPunchesList(ArrayList<PunchObject> updated_list){
        m_punches_list = updated_list;
    }

    /**
     * Example: punches A and B give "A-B", with no trailing dash. An empty combo gives "".
     */
    public String getStrByCombo(){
        String combo_str = "";
        for(int i = 0; i < m_punches_list.size();i++){
            PunchObject punch = m_punches_list.get(i);
            combo_str += punch.getShortName();
            if(i != m_punches_list.size() - 1)
                combo_str +="-";
        }
        return combo_str;
    }

    /**
     * Only the punch list is written. Errors are logged and passed on, so the saver sees them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try{
            out.writeObject(m_punches_list);
        } catch (Exception e){
            Log.d("Save error", "" + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * If reading fails, the error is passed on, so no combo without a punch list is made
     * (deserialization does not run the ComboObject constructor).
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            m_punches_list = (ArrayList<PunchObject>)in.readObject();
        }catch (Exception e){
            Log.d("Save error", "" + e.getLocalizedMessage());
            throw e;
        }
    }
}
