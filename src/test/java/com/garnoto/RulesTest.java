/*
 * Tests the stores and loaders without opening any screen. Each test fills a store directly, or
 * runs a loader against the files the server provides, and then checks what comes back: repeated
 * ids, order by cnt, hidden people, name lookup, highest cnt, notes per person, blank menu slots,
 * project pages, file pages and the download folder.
 */
package com.garnoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garnoto.connection.DownloadFile;
import com.garnoto.db.DeptNewsDB;
import com.garnoto.db.InternDB;
import com.garnoto.db.JobsDB;
import com.garnoto.db.NoteDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.db.YTUNewsDB;
import com.garnoto.db.YemekDB;
import com.garnoto.department.DeptNews;
import com.garnoto.file.FileLoader;
import com.garnoto.file.UniversalFile;
import com.garnoto.intern.Intern;
import com.garnoto.loader.ProjectLoader;
import com.garnoto.note.Note;
import com.garnoto.personnel.Personnel;
import com.garnoto.personnel.PersonnelNews;
import com.garnoto.yemekhane.Yemek;
import com.garnoto.yemekhane.YemekLoader;
import com.garnoto.ytu.YTUNews;
import com.garnoto.ytu.YTUNewsLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: the stores, and the loaders' parsing. */
public class RulesTest extends AppTestSupport {

	@Test
	public void feedTablesKeepTheFirstRowOfARepeatedIdAndListNewestFirst() {
		// Two rows share id "a", at cnt 1 and cnt 3. The cnt 3 row is dropped, leaving cnt 2 then
		// cnt 1, which shows both that the first row of an id is kept and that rows are listed
		// highest cnt first.
		DeptNewsDB dept = new DeptNewsDB(app());
		dept.addNews(new DeptNews(1, "a", "", "", "first", "", ""));
		dept.addNews(new DeptNews(2, "b", "", "", "other", "", ""));
		dept.addNews(new DeptNews(3, "a", "", "", "second", "", ""));
		assertEquals(Arrays.asList("other", "first"),
				Arrays.asList(dept.getAllNews().get(0).getHeader(), dept.getAllNews().get(1).getHeader()));

		PersonnelNewsDB staff = new PersonnelNewsDB(app());
		staff.addNews(new PersonnelNews("11", 1, "a", "first", "", "", ""));
		staff.addNews(new PersonnelNews("11", 2, "b", "other", "", "", ""));
		staff.addNews(new PersonnelNews("11", 3, "a", "second", "", "", ""));
		assertEquals("other", staff.getAllNews().get(0).getTitle());
		// getPersonnelNews keeps only the person's rows, in the same order: cnt 2, then cnt 1.
		assertEquals(Arrays.asList(2, 1), Arrays.asList(staff.getPersonnelNews("11").get(0).getCnt(),
				staff.getPersonnelNews("11").get(1).getCnt()));

		YTUNewsDB ytu = new YTUNewsDB(app());
		ytu.addNews(new YTUNews(1, "a", "first", "", "", ""));
		ytu.addNews(new YTUNews(2, "b", "other", "", "", ""));
		ytu.addNews(new YTUNews(3, "a", "second", "", "", ""));
		assertEquals(Arrays.asList("other", "first"),
				Arrays.asList(ytu.getAllNews().get(0).getTitle(), ytu.getAllNews().get(1).getTitle()));

		InternDB intern = new InternDB(app());
		JobsDB jobs = new JobsDB(app());
		for (Intern row : new Intern[] { new Intern(1, "a", "first", "", "", "", "", ""),
				new Intern(2, "b", "other", "", "", "", "", ""), new Intern(3, "a", "second", "", "", "", "", "") }) {
			intern.addIntern(row);
			jobs.addJob(row);
		}
		// Index 1 is the cnt 1 row, so the kept "a" is the first one added. The size of 2 shows
		// the repeated id was not stored.
		assertEquals("first", intern.getAllIntern().get(1).getName());
		assertEquals("first", jobs.getAllJobs().get(1).getName());
		assertEquals(2, jobs.getAllJobs().size());
	}

	@Test
	public void universityNewsOfOneCategoryAreAllStoredUnderTheirOwnIds() {
		// The constructor alone downloads the announcements and stores them; no further call is
		// made.
		new YTUNewsLoader(app());
		List<YTUNews> stored = new YTUNewsDB(app()).getAllNews();
		assertEquals(Arrays.asList("Burs başvuruları", "Bahar şenliği", "Akademik takvim"), Arrays.asList(
				stored.get(0).getTitle(), stored.get(1).getTitle(), stored.get(2).getTitle()));
	}

	@Test
	public void aRemovedPersonStaysStoredButHiddenEvenWhenAddedAgain() {
		PersonnelDB staff = new PersonnelDB(app());
		staff.addPersonnel(new Personnel(2, "11", "1", "Ayşe KAYA", "", "", "", "", ""));
		staff.addPersonnel(new Personnel(1, "12", "1", "Mehmet YILDIRIM", "", "", "", "", ""));
		// dropPersonnel hides the row instead of deleting it, and adding the same id again leaves
		// it hidden.
		staff.dropPersonnel("11");
		staff.addPersonnel(new Personnel(2, "11", "1", "Ayşe KAYA", "", "", "", "", ""));

		List<Personnel> listed = staff.getAllPersonnels();
		assertEquals(1, listed.size());
		assertEquals("12", listed.get(0).getId());
		assertEquals("Ayşe KAYA", staff.getPersonnel("11").getName());
		// isEmpty counts hidden rows too. Only dropTable makes the store empty.
		assertFalse(staff.isEmpty());
		staff.dropTable();
		assertTrue(staff.isEmpty());
	}

	@Test
	public void personnelIdIsFoundByPartOfTheNameElseItIsYtu() {
		PersonnelDB staff = new PersonnelDB(app());
		staff.addPersonnel(new Personnel(1, "11", "1", "Ayşe KAYA", "", "", "", "", ""));
		assertEquals("11", staff.getPersonnelID("Ayşe KAYA"));
		// Names are matched by part, so the surname alone finds the person. A name that matches no
		// one returns "ytu".
		assertEquals("11", staff.getPersonnelID("KAYA"));
		assertEquals("ytu", staff.getPersonnelID("Elif DEMİR"));
	}

	@Test
	public void latestCronIsZeroOnAnEmptyTableElseTheHighestCnt() {
		DeptNewsDB dept = new DeptNewsDB(app());
		assertEquals(0, dept.getLatestCron());
		for (int cnt : new int[] { 3, 7, 5 })
			dept.addNews(new DeptNews(cnt, "d" + cnt, "", "", "", "", ""));
		// Stored cnts of 3, 7 and 5 give 7, the highest, not the last one added.
		assertEquals(7, dept.getLatestCron());

		PersonnelNewsDB staff = new PersonnelNewsDB(app());
		assertEquals(0, staff.getLatestCron());
		staff.addNews(new PersonnelNews("11", 3, "a", "", "", "", ""));
		staff.addNews(new PersonnelNews("12", 5, "b", "", "", "", ""));
		assertEquals(5, staff.getLatestCron());
		// The per-person form looks only at that person's rows: 3 for "11", and 0 for someone with
		// no rows.
		assertEquals(3, staff.getLatestCron("11"));
		assertEquals(0, staff.getLatestCron("13"));
	}

	@Test
	public void notesAreListedPerPersonNewestFirstAndDroppedOneByOne() {
		NoteDB notes = new NoteDB(app());
		notes.addNote(new Note(0, "a", "11", "01/09/2013", "first", ""));
		notes.addNote(new Note(0, "b", "12", "02/09/2013", "someone else", ""));
		notes.addNote(new Note(0, "c", "11", "03/09/2013", "second", ""));

		List<Note> listed = notes.getAllNotes("11");
		assertEquals(Arrays.asList("second", "first"), Arrays.asList(listed.get(0).getHeader(), listed.get(1).getHeader()));
		assertEquals("03", listed.get(0).getPubdateHeader());
		// After the drop, person "11" has one note left and person "12" still has theirs.
		notes.dropNote(listed.get(0).getCnt());
		assertEquals(1, notes.getAllNotes("11").size());
		assertEquals(1, notes.getAllNotes("12").size());
	}

	@Test
	public void menuSlotsThatAreEmptyNullOrMissingHoldASpace() {
		new YemekLoader(app());
		// Only the day whose time starts with "01." is checked, since its slots cover the empty,
		// null and missing cases.
		for (Yemek day : new YemekDB(app()).getYemeks()) {
			if (!day.getTime().startsWith("01."))
				continue;
			// Each blank slot is stored as a single space, not as an empty string or null.
			assertEquals(Arrays.asList(" ", " ", "c", "d"),
					Arrays.asList(day.getLaunch10(), day.getLaunch11(), day.getLaunch12(), day.getLaunch13()));
			assertEquals(Arrays.asList("a", " "), Arrays.asList(day.getLaunch20(), day.getLaunch23()));
			assertEquals(Arrays.asList("e", " ", " ", " "),
					Arrays.asList(day.getDinner10(), day.getDinner11(), day.getDinner12(), day.getDinner13()));
			return;
		}
		throw new AssertionError("the first of the month is missing");
	}

	@Test
	public void projectSearchCollectsEveryPageThatMatchesItsFilters() {
		// With every text filter empty, "-1" as the second argument returns all 11 projects and
		// "0" returns 5, counted over every result page the loader reads.
		assertEquals(11, new ProjectLoader("", "-1", "", "").getProjects().size());
		assertEquals(5, new ProjectLoader("", "0", "", "").getProjects().size());
		// With all filters combined one project is left. Searching "Proje 1" returns "Proje 10",
		// so the name does not have to match exactly.
		List<com.garnoto.loader.Project> found = new ProjectLoader("Proje 1", "-1", "YILDIRIM", "2013/1").getProjects();
		assertEquals(1, found.size());
		assertEquals("Proje 10", found.get(0).getProjectName());
		assertEquals("A", found.get(0).getProjectHeaderType());
	}

	@Test
	public void fileLoaderReadsFolderAndFileTitlesAndTakesTheTypeFromTheName() {
		List<UniversalFile> top = new FileLoader("http://data-source.example/personnel/akaya/file").getUniversalFiles();
		// A folder entry has type "folder" and holds, as text, the number of files it contains.
		assertEquals(Arrays.asList("Ders Notları", "folder", "1"),
				Arrays.asList(top.get(0).getName(), top.get(0).getType(), top.get(0).getContainFileSize()));
		// A file's type is the part of its name after the dot. A file without a description gets a
		// fixed sentence as its intro.
		assertEquals(Arrays.asList("odev.doc", "doc", "Açıklama bulunmamaktadır."),
				Arrays.asList(top.get(1).getName(), top.get(1).getType(), top.get(1).getIntro()));
		assertEquals(Arrays.asList("pptx", "docx"), Arrays.asList(top.get(2).getType(), top.get(3).getType()));

		// A folder's url is itself a page FileLoader can read, one level down.
		UniversalFile inFolder = new FileLoader(top.get(0).getUrl()).getUniversalFiles().get(0);
		assertEquals(Arrays.asList("notlar.pdf", "pdf", "Birinci hafta notları"),
				Arrays.asList(inFolder.getName(), inFolder.getType(), inFolder.getIntro()));
		// a page without the icons block, as an error or login page
		assertTrue(new FileLoader("http://data-source.example/tech/new/jsoup/personnel_list.php").getUniversalFiles().isEmpty());
	}

	@Test
	public void downloadRefusesANameThatLeavesTheFolder() throws Exception {
		Activity activity = launch(Activity.class);
		// This path is one level above the download folder. It is deleted first, so only this
		// download could create it.
		File outside = new File("/sdcard/escaped");
		outside.delete();
		new DownloadFile(activity, "../escaped", "").execute("http://app-server.example/files/yaz_staji.pdf");
		settle();
		assertFalse(outside.exists());
	}
}
