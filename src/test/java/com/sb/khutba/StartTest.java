/*
 * Checks what the app's start leaves behind. Seeding must give every city a mosque, temporary
 * downloads must be deleted while active ones stay, two screens must be declared and draw their
 * views, and built resource ids must resolve to their own names. Each test begins from
 * KhutbaTestBase's fresh database and static fields.
 */
package com.sb.khutba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.res.Resources;
import android.widget.Spinner;

import com.sb.khutba.activity.GeneralSettingsActivity;
import com.sb.khutba.activity.HomeActivity;
import com.sb.khutba.activity.MosqueRegistrationActivity;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.model.City;
import com.sb.khutba.database.model.Country;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.database.service.CityService;
import com.sb.khutba.database.service.CountryService;
import com.sb.khutba.database.service.MosqueService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends KhutbaTestBase {

	@Test
	public void startSeedsTheDatabaseDropsTemporaryDownloadsAndOpensHome() throws Exception {
		// The first start seeds countries, cities and mosques, and every city reached must then
		// list at least one mosque.
		startApp();
		for (Country country : CountryService.getInstance().getAllCountryDetails()) {
			for (City city : CityService.getInstance().getByCountryUuid(country.getUuid())) {
				assertFalse(city.getName(), MosqueService.getInstance().getAllMosqueByCityUuid(city.getUuid()).isEmpty());
			}
		}
		// The rows are written after the first start, so the second start finds one temporary
		// download and one active download.
		File temporary = download("temporary.mp3", ApplicationConstants.STATUS_TMP_FILE);
		File kept = download("kept.mp3", ApplicationConstants.STATUS_ACTIVE);

		// The second start does the cleanup: the temporary file is gone and its row reads "D".
		HomeActivity home = startApp();

		assertFalse(temporary.exists());
		assertTrue(kept.exists());
		// The status "%" is expected to return rows of every status, including the dropped one, so
		// each row is checked: kept.mp3 must stay "A" and all others must be "D".
		for (AudioPlayList row : AudioPlayListService.getInstance().getAllPlayListByStatus("%")) {
			assertEquals(row.getFileName().equals("kept.mp3") ? "A" : "D", row.getStatus());
		}
		assertTrue(home.findViewById(R.id.imamButton).isShown());
		assertTrue(home.findViewById(R.id.listenerButton).isShown());
	}

	/**
	 * Writes a three-byte file in the cache folder and stores a listener play-list row that points
	 * at it with the given status. The file name also serves as the group id. The test fails at
	 * once if the insert reports false.
	 */
	private static File download(String name, String status) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		AudioPlayList row = new AudioPlayList();
		row.setFileName(name);
		row.setFileGroupId(name);
		row.setRecordUserType(ApplicationConstants.VALUE_LISTENER);
		row.setFilePathInSdCard(file.getAbsolutePath());
		row.setStatus(status);
		assertTrue(AudioPlayListService.getInstance().createAudioPlayList(row));
		return file;
	}

	@Test
	public void theScreensThatNothingOpensAreDeclaredAndShowTheirViews() throws Exception {
		startApp();
		// getActivityInfo throws if the activity is not in the manifest, so this loop only checks
		// that each activity is declared.
		for (Class<?> screen : new Class<?>[] {GeneralSettingsActivity.class, MosqueRegistrationActivity.class}) {
			RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
		}
		// Both screens are built directly, since no screen's intent leads to them.
		GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		assertTrue(settings.findViewById(R.id.language_settings_textView).isShown());
		MosqueRegistrationActivity form = Robolectric.buildActivity(MosqueRegistrationActivity.class).setup().get();
		// The spinner counts must equal the stored country and mosque counts, so each adapter
		// lists every row and adds no extra entry.
		assertEquals(CountryService.getInstance().getAllCountryDetails().size(),
				((Spinner) form.findViewById(R.id.countrySpinner)).getCount());
		assertEquals(MosqueService.getInstance().getAllMosqueDetails().size(),
				((Spinner) form.findViewById(R.id.mosqueSpinner)).getCount());
		assertTrue(form.findViewById(R.id.regButton).isShown());
	}

	@Test
	public void everyCommittedIdThatIsBuiltNamesTheSameResource() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int built = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				try {
					// getResourceName throws NotFoundException for an id the built table lacks.
					// For an id that is found, the name must read package:type/field, so an id
					// pointing at another resource fails.
					String name = resources.getResourceName(field.getInt(null));
					assertEquals("com.sb.khutba:" + type.getSimpleName() + "/" + field.getName(), name);
					built++;
				} catch (Resources.NotFoundException notBuilt) {
					// R.java names more resources than the app uses
				}
			}
		}
		// Requiring more than 100 matches keeps the test from passing when nothing resolved at
		// all.
		assertTrue(built > 100);
	}
}
