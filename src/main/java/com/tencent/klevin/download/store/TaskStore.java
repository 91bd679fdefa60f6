/*
 * Backs the download code's single list of tasks. The constructor loads every row of the task
 * table, save and remove change the list and the table together, and the getTask methods hand out
 * the live objects that StartTask, PauseTask and DeleteTask share. Only save notifies the
 * observer.
 */
package com.tencent.klevin.download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.klevin.download.DownloadPriority;
import com.tencent.klevin.download.MaterialInfo;
import com.tencent.klevin.download.TaskInfoConverter;
import com.tencent.klevin.download.TaskObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download tasks, kept in SQLite across restarts and in memory while the process runs, so
 * that a running transfer and a pause share one task. Each save is told to the observer.
 */
public class TaskStore extends SQLiteOpenHelper {
    private final TaskInfoConverter converter;
    private final TaskObserver observer;
    /**
     * Holds the live task objects. It is copy-on-write, so lookups need no lock while the
     * synchronized save and remove change it.
     */
    private final List<MaterialInfo> tasks = new CopyOnWriteArrayList<>();

    TaskStore(Context context, TaskInfoConverter converter, TaskObserver observer) {
        super(context, "klevin_download.db", null, 1);
        this.converter = converter;
        this.observer = observer;
        // Columns are read by index, which relies on a query with no column list returning them in
        // CREATE TABLE order: url, path, name, extra, priority, state, size.
        try (Cursor cursor = getReadableDatabase().query("task", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                MaterialInfo info = new MaterialInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), DownloadPriority.valueOf(cursor.getString(4)));
                info.state = cursor.getInt(5);
                info.fileSize = cursor.getLong(6);
                tasks.add(info);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on url and path lets save's CONFLICT_REPLACE overwrite a task's row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE task (url TEXT, path TEXT, name TEXT, extra TEXT, priority TEXT, state INTEGER,"
                + " size INTEGER, PRIMARY KEY (url, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the first match in list order. Because save moves its task to the end, when one url
     * has several files this is the least recently saved.
     */
    public MaterialInfo getTask(String url) {
        for (MaterialInfo info : tasks) {
            if (info.url.equals(url)) {
                return info;
            }
        }
        return null;
    }

    // The path is the task's file path or its file name.
    public MaterialInfo getTask(String url, String path) {
        // A task with path /d/a.png and name a.png is found by either string.
        for (MaterialInfo info : tasks) {
            if (info.url.equals(url) && (info.filePath.equals(path) || info.fileName.equals(path))) {
                return info;
            }
        }
        return null;
    }

    public List<MaterialInfo> getAllTasks() {
        // A new list of the same live objects. Changing a task's state through it changes the
        // stored task in memory, but the table only follows on the next save.
        return new ArrayList<>(tasks);
    }

    // Takes the place of the task with the same url and file path.
    public synchronized void save(MaterialInfo info) {
        // Removing before adding keeps at most one object per url and path, matching the table's
        // key.
        tasks.removeIf(task -> task.url.equals(info.url) && task.filePath.equals(info.filePath));
        tasks.add(info);
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("path", info.filePath);
        values.put("name", info.fileName);
        values.put("extra", info.extra);
        values.put("priority", info.priority.name());
        values.put("state", info.state);
        values.put("size", info.fileSize);
        getWritableDatabase().insertWithOnConflict("task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The observer runs inside this lock. Java locks are reentrant, so a listener that saves
        // again on the same thread is not blocked.
        observer.onTaskChanged(converter.convert(info));
    }

    public synchronized void remove(MaterialInfo info) {
        // Removal uses identity, since MaterialInfo does not override equals, so the object must
        // come from getTask. There is no observer call, so listeners hear nothing.
        tasks.remove(info);
        getWritableDatabase().delete("task", "url = ? AND path = ?", new String[] {info.url, info.filePath});
    }
}
