package com.torvavio.access;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseHelper;
import com.torvavio.database.DbOperation;
import com.torvavio.database.ResultListener;
import com.torvavio.image.SqlAssignment;
import com.torvavio.image.SqlInClause;
import com.torvavio.image.SqlWhereBuilder;
import com.torvavio.model.MosaicData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the base images of TB_BASE_IMAGE. Writes are compiled here and sent to the
 * helper's handler (message 4 insert, 5 update, 6 delete), queries as a DatabaseRequest
 * (message 7), so everything runs in order on the database thread; countSelectedBaseImages alone answers at
 * once.
 */
public final class DatabaseAccessor
{
	/**
	 * The stored columns after CD_BASE_IMAGE, in the order the insert binds them and
	 * DatabaseRequest reads them (after CD_BASE_IMAGE).
	 */
	static final String COLUMNS = "DC_PATH, ID_CHECKED,"
			+ " NM_RED_1, NM_RED_2, NM_RED_3, NM_RED_4, NM_RED_5, NM_RED_6, NM_RED_7, NM_RED_8, NM_RED_9,"
			+ " NM_GREEN_1, NM_GREEN_2, NM_GREEN_3, NM_GREEN_4, NM_GREEN_5, NM_GREEN_6, NM_GREEN_7, NM_GREEN_8, NM_GREEN_9,"
			+ " NM_BLUE_1, NM_BLUE_2, NM_BLUE_3, NM_BLUE_4, NM_BLUE_5, NM_BLUE_6, NM_BLUE_7, NM_BLUE_8, NM_BLUE_9,"
			+ " NM_ANDROID_IMAGE_ID";

	private final DatabaseHelper helper;

	public DatabaseAccessor()
	{
		this.helper = AppCache.getDatabaseHelper();
	}

	// Inserts one row.
	public final void saveBaseImage(MosaicData data)
	{
		final SQLiteStatement stmt = this.helper.getWritableDatabase().compileStatement(
				"INSERT INTO TB_BASE_IMAGE (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		stmt.bindString(1, data.path);
		stmt.bindLong(2, data.checked);
		stmt.bindLong(3, data.red0);
		stmt.bindLong(4, data.red1);
		stmt.bindLong(5, data.red2);
		stmt.bindLong(6, data.red3);
		stmt.bindLong(7, data.red4);
		stmt.bindLong(8, data.red5);
		stmt.bindLong(9, data.red6);
		stmt.bindLong(10, data.red7);
		stmt.bindLong(11, data.red8);
		stmt.bindLong(12, data.green0);
		stmt.bindLong(13, data.green1);
		stmt.bindLong(14, data.green2);
		stmt.bindLong(15, data.green3);
		stmt.bindLong(16, data.green4);
		stmt.bindLong(17, data.green5);
		stmt.bindLong(18, data.green6);
		stmt.bindLong(19, data.green7);
		stmt.bindLong(20, data.green8);
		stmt.bindLong(21, data.blue0);
		stmt.bindLong(22, data.blue1);
		stmt.bindLong(23, data.blue2);
		stmt.bindLong(24, data.blue3);
		stmt.bindLong(25, data.blue4);
		stmt.bindLong(26, data.blue5);
		stmt.bindLong(27, data.blue6);
		stmt.bindLong(28, data.blue7);
		stmt.bindLong(29, data.blue8);
		stmt.bindLong(30, data.imageId);
		this.helper.getHandler().obtainMessage(4, stmt).sendToTarget();
	}

	public final void saveBaseImages(List<MosaicData> datas)
	{
		for (final MosaicData data : datas)
		{
			saveBaseImage(data);
		}
	}

	/**
	 * Reads every base image, or with a filter only those whose ID_CHECKED equals its checked
	 * value; the ArrayList of MosaicData reaches the listener on the database thread, tagged with op.
	 */
	public final void queryBaseImage(MosaicData filter, ResultListener listener, DbOperation op)
	{
		final String sql = "SELECT CD_BASE_IMAGE, " + COLUMNS + " FROM TB_BASE_IMAGE"
				+ (filter != null ? " WHERE ID_CHECKED = ?" : "");
		final String[] args = filter != null ? new String[] {String.valueOf(filter.checked)} : null;
		this.helper.getHandler().obtainMessage(7, new DatabaseRequest(this.helper, sql, args, listener, op)).sendToTarget();
	}

	// The number of selected base images, queried directly on the calling thread.
	public final long countSelectedBaseImages()
	{
		return DatabaseUtils.longForQuery(this.helper.getReadableDatabase(),
				"SELECT COUNT(*) FROM TB_BASE_IMAGE WHERE ID_CHECKED = ?", new String[] {"1"});
	}

	// Removes the base image(s) of a photo that could not be loaded.
	public final void deleteBaseImagesOfPhoto(long imageId)
	{
		final SQLiteStatement stmt = this.helper.getWritableDatabase().compileStatement(
				"DELETE FROM TB_BASE_IMAGE WHERE NM_ANDROID_IMAGE_ID = ?");
		stmt.bindLong(1, imageId);
		this.helper.getHandler().obtainMessage(6, stmt).sendToTarget();
	}

	// Sets ID_CHECKED to 1 or 0 for the base images of the given media ids.
	public final void updateBaseImages(boolean checked, List<Long> imageIds)
	{
		final String sql = "UPDATE TB_BASE_IMAGE SET " + new SqlAssignment("ID_CHECKED", "?")
				+ new SqlWhereBuilder().addCondition(new SqlInClause("NM_ANDROID_IMAGE_ID", placeholders(imageIds.size())));
		final SQLiteStatement stmt = this.helper.getWritableDatabase().compileStatement(sql);
		stmt.bindLong(1, checked ? 1 : 0);
		for (int i = 0; i < imageIds.size(); i++)
		{
			stmt.bindLong(i + 2, imageIds.get(i));
		}
		this.helper.getHandler().obtainMessage(5, stmt).sendToTarget();
	}

	// Deletes the base images with the given CD_BASE_IMAGE values.
	public final void deleteBaseImages(List<Long> ids)
	{
		final String sql = "DELETE FROM TB_BASE_IMAGE"
				+ new SqlWhereBuilder().addCondition(new SqlInClause("CD_BASE_IMAGE", placeholders(ids.size())));
		final SQLiteStatement stmt = this.helper.getWritableDatabase().compileStatement(sql);
		for (int i = 0; i < ids.size(); i++)
		{
			stmt.bindLong(i + 1, ids.get(i));
		}
		this.helper.getHandler().obtainMessage(6, stmt).sendToTarget();
	}

	// count "?" items for SqlInClause; the values are bound afterwards.
	private static List<String> placeholders(int count)
	{
		final List<String> marks = new ArrayList<String>(count);
		for (int i = 0; i < count; i++)
		{
			marks.add("?");
		}
		return marks;
	}
}
