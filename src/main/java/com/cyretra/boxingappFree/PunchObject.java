package com.cyretra.boxingappFree;

import android.util.Log;

import com.cyretra.boxingappFree.objects.StaticData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized with a custom format: the short name, the long name, then the ordinal of the punch
 * type.
 */
public class PunchObject implements Serializable {

    private String m_short_name;
    private String m_long_name;
    private StaticData.PunchType m_type;
    final static long serialVersionUID = 1L;

    public void setShortName(String name)
    {
        m_short_name = name;
    }

    public String getShortName()
    {
        return m_short_name;
    }

    public void setLongName(String name)
    {
        m_long_name = name;
    }

    public String getLongName()
    {
        return m_long_name;
    }

    public void setPunchType(StaticData.PunchType type)
    {
        m_type = type;
    }

    public StaticData.PunchType getPunchType()
    {
        return m_type;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeUTF(m_short_name);
            out.writeUTF(m_long_name);
            // The type is stored by ordinal, so reordering or inserting PunchType constants
            // changes the meaning of saved data. A null field throws here; the exception is
            // logged and passed on to the saver.
            out.writeInt(m_type.ordinal());
        }catch (Exception ex)
        {
            Log.d("Save error", ex.getLocalizedMessage() + "");
            throw ex;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        try {
            m_short_name = in.readUTF();
            m_long_name = in.readUTF();
            // An out-of-range ordinal throws; the exception is logged and passed on, so no punch
            // without a type is made.
            m_type = StaticData.PunchType.values()[in.readInt()];
        }catch (Exception ex)
        {
            Log.d("Save error", ex.getLocalizedMessage() + "");
            throw ex;
        }
    }
}
