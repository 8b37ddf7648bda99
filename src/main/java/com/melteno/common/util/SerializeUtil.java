/*
 * Saves and loads single Java-serialized objects in the app's private files, and offers
 * null-tolerant helpers for custom deserialization, equals and hashCode. readObject and
 * writeObject wrap the file stream in buffered and object streams, log through Log instead of
 * throwing, and close the outermost stream they reached. The field readers pull values from an
 * ObjectInputStream.GetField and fall back to a default when a field is absent or unreadable. The
 * equal and hash helpers treat two nulls as equal and hash null to 0.
 */
package com.melteno.common.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melteno.common.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializeUtil {
    @Nullable
    public static <T> T readObject(@NonNull Context context, @NonNull String path,
                                   @NonNull String key, @NonNull Class<T> classOfT) {
        // Stays null when the file is missing or unreadable, or holds an object of another class.
        T t = null;

        InputStream file = null;
        try {
            file = context.openFileInput(path);
            InputStream buffer = new BufferedInputStream(file);
            // file is reassigned to each wrapper as it is built, so the close below shuts the
            // whole chain, including the raw file if a later constructor fails.
            file = buffer;
            // The ObjectInputStream constructor reads the stream header, so an empty or corrupt
            // file fails here and lands in the outer catch.
            ObjectInputStream input = new ObjectInputStream(buffer);
            file = input;

            try {
                // cast throws ClassCastException when the stored object is not a classOfT, e.g. a
                // stored String read with Integer.class, and null is returned.
                t = classOfT.cast(input.readObject());
                Log.d("Read %s: %s", key, t);
            } catch (ClassNotFoundException e) {
                Log.e("Failed to find %s class (%s)", key, e.getMessage());
            } catch (ClassCastException e) {
                Log.e("Failed to cast %s object (%s)", key, e.getMessage());
            } catch (Exception e) {
                Log.e("Failed to read %s object (%s)", key, e.getMessage());
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged at debug level, not as an error, and null is returned.
            Log.d("%s file not found", key);
        } catch (Exception e) {
            Log.e("Failed to open %s file for reading (%s)", key, e);
        }

        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {
                Log.e("Failed to close %s file for reading (%s)", key, e);
            }
        }
        return t;
    }


    public static <T> void writeObject(@NonNull T data,
                                       @NonNull Context context, @NonNull String path,
                                       @NonNull String key) {
        OutputStream file = null;

        try {
            // MODE_PRIVATE replaces any existing file, so each write leaves one object in it.
            file = context.openFileOutput(path, Context.MODE_PRIVATE);
            OutputStream buffer = new BufferedOutputStream(file);
            file = buffer;
            ObjectOutputStream output = new ObjectOutputStream(buffer);
            file = output;

            try {
                output.writeObject(data);
                Log.d("Wrote %s: %s", key, data);
            } catch (NotSerializableException e) {
                Log.e("Failed to serialize %s", key);
            }
        } catch (Exception e) {
            Log.e("Failed to open %s for writing (%s)", key, e);
        }

        // closing the outermost stream also flushes the buffered data
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {
                Log.e("Failed to close %s file for writing (%s)", key, e);
            }
        }
    }

    /**
     * Format arguments are the field name, then the exception message.
     */
    private static final String fieldReadErrorMessage = "Unable to read '%s' field in migration device with message (%s)";

    public static String readStringField(ObjectInputStream.GetField fields, String fieldName, String defaultValue) {
        return readObjectField(fields, fieldName, defaultValue);
    }

    public static <T extends Object> T readObjectField(ObjectInputStream.GetField fields, String fieldName, T defaultValue) {
        T value;
        try {
            // get throws when the name is not a serializable field or the field is primitive, and
            // the default is returned instead; the cast to T is unchecked, so a value of another
            // type is not detected here.
            value = (T) fields.get(fieldName, defaultValue);
        } catch (Exception e) {
            Log.d(fieldReadErrorMessage, fieldName, e.getMessage());
            value = defaultValue;
        }
        return value;
    }

    public static boolean readBooleanField(ObjectInputStream.GetField fields, String fieldName, boolean defaultValue) {
        boolean value;
        try {
            // The overload follows the default's type, so the field must be declared boolean; a
            // field absent from an older stream returns the default without an exception.
            value = fields.get(fieldName, defaultValue);
        } catch (Exception e) {
            Log.d(fieldReadErrorMessage, fieldName, e.getMessage());
            value = defaultValue;
        }
        return value;
    }

    public static int readIntField(ObjectInputStream.GetField fields, String fieldName, int defaultValue) {
        int value;
        try {
            // As above, the field must be declared int, or the default is returned.
            value = fields.get(fieldName, defaultValue);
        } catch (Exception e) {
            Log.d(fieldReadErrorMessage, fieldName, e.getMessage());
            value = defaultValue;
        }
        return value;
    }

    public static long readLongField(ObjectInputStream.GetField fields, String fieldName, long defaultValue) {
        long value;
        try {
            // As above, the field must be declared long, or the default is returned.
            value = fields.get(fieldName, defaultValue);
        } catch (Exception e) {
            Log.d(fieldReadErrorMessage, fieldName, e.getMessage());
            value = defaultValue;
        }
        return value;
    }

    public static boolean equalObject(@Nullable Object o1, @Nullable Object o2) {
        // Two nulls are equal; a null is never equal to a non-null value.
        if (o1 != null && o2 != null) {
            return o1.equals(o2);
        } else return o1 == null && o2 == null;
    }

    public static boolean equalsDouble(@Nullable Double d1, @Nullable Double d2) {
        if (d1 != null && d2 != null) {
            // Comparing bits makes NaN equal to NaN and 0.0 differ from -0.0, the same rule as
            // Double.equals.
            return Double.doubleToLongBits(d1) == Double.doubleToLongBits(d2);
        } else return (d1 == null && d2 == null);
    }

    public static boolean equalString(@Nullable String s1, @Nullable String s2) {
        return equalObject(s1, s2);
    }

    public static boolean equalEnum(@Nullable Enum e1, @Nullable Enum e2) {
        return equalObject(e1, e2);
    }

    public static boolean equalLong(@Nullable Long l1, @Nullable Long l2) {
        return equalObject(l1, l2);
    }

    public static boolean equalInt(@Nullable Integer i1, @Nullable Integer i2) {
        return equalObject(i1, i2);
    }

    public static boolean equalBoolean(@Nullable Boolean b1, @Nullable Boolean b2) {
        return equalObject(b1, b2);
    }


    public static int hashBoolean(@Nullable Boolean value) {
        // Null hashes to 0, so values that the equal helpers call equal also get equal hashes.
        return value != null ? value.hashCode() : 0;
    }


    public static int hashLong(@Nullable Long value) {
        return value != null ? value.hashCode() : 0;
    }


    public static int hashDouble(@Nullable Double value) {
        return value != null ? value.hashCode() : 0;
    }


    public static int hashString(@Nullable String value) {
        return value != null ? value.hashCode() : 0;
    }


    public static int hashEnum(@Nullable Enum value) {
        return value != null ? value.hashCode() : 0;
    }


    public static int hashObject(@Nullable Object value) {
        return value != null ? value.hashCode() : 0;
    }
}
