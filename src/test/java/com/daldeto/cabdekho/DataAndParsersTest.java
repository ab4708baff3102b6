/*
 * Exercises the data layer without any screens: BaseHandler.getParser dispatch, the SAX handlers
 * for item, brand and distance-matrix XML, the JSON parsers for fares and nearby cabs,
 * ItemDetailsDL against the database, and FilesStorage's cache folders. JSON parsers take their
 * input as a stream built by in(). The sax helper runs a namespace-aware parser over a handler and
 * returns that handler, so getData can be read from it. Each test pins what a parser keeps, drops
 * or substitutes when input is missing or reports an error.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.dataaccess.ItemDetailsDL;
import com.daldeto.cabdekho.objects.BrandDO;
import com.daldeto.cabdekho.objects.ItemDO;
import com.daldeto.cabdekho.objects.ItemDetailstDO;
import com.daldeto.cabdekho.objects.NearBySearchResultDo;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.objects.PromotionDO;
import com.daldeto.cabdekho.objects.ResponseDO;
import com.daldeto.cabdekho.objects.ResultDo;
import com.daldeto.cabdekho.controls.FilesStorage;
import com.daldeto.cabdekho.parsers.AllCabsHandler;
import com.daldeto.cabdekho.parsers.BaseHandler;
import com.daldeto.cabdekho.parsers.BrandsHandler;
import com.daldeto.cabdekho.parsers.GoogleMapEstimatedTimeParser;
import com.daldeto.cabdekho.parsers.ItemDetailsHandler;
import com.daldeto.cabdekho.parsers.LoginHandler;
import com.daldeto.cabdekho.parsers.NearByOLAParser;
import com.daldeto.cabdekho.parsers.NearBySearchItesmHandler;
import com.daldeto.cabdekho.parsers.NearByTFSParser;
import com.daldeto.cabdekho.parsers.NearByUberParser;
import com.daldeto.cabdekho.parsers.NearByUberSurgeParser;
import com.daldeto.cabdekho.parsers.PostGCMKeyToServerHandler;
import com.daldeto.cabdekho.parsers.PromotionHandler;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.webaccess.ServiceMethods;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/** The parsers, ItemDetailsDL and FilesStorage. */
public class DataAndParsersTest extends AppTestCase {

	private static InputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private static <T extends DefaultHandler> T sax(T handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser report local names to handler callbacks; without
		// it, localName can arrive empty.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(in(xml), handler);
		return handler;
	}

	@Test
	public void getParserGivesEachServiceItsParser() {
		Class<?>[] expected = { ItemDetailsHandler.class, BrandsHandler.class, AllCabsHandler.class, LoginHandler.class,
				NearBySearchItesmHandler.class, NearByUberParser.class, NearByUberSurgeParser.class, PromotionHandler.class,
				NearByTFSParser.class, NearByOLAParser.class, PostGCMKeyToServerHandler.class };
		// The expected array is indexed by ServiceMethods ordinal. Adding or reordering enum
		// constants must be mirrored here, and the length check catches an added constant.
		assertEquals(expected.length, ServiceMethods.values().length);
		for (int i = 0; i < expected.length; i++) {
			// One body carries every key any parser reads (response_data with data and carTypes,
			// times and prices), so each parser can be built from it.
			String body = "{\"response_data\":{\"data\":[],\"carTypes\":[]},\"times\":[],\"prices\":[]}";
			assertEquals(expected[i], BaseHandler.getParser(ServiceMethods.values()[i], in(body)).getClass());
		}
	}

	@Test
	public void saxHandlersBuildItemsAndBrands() throws Exception {
		ItemDetailstDO items = (ItemDetailstDO) sax(new ItemDetailsHandler(), "<GetAllItemsResult><Status>OK</Status>"
				+ "<Count>2</Count><Items><ItemDco><ItemCode>A1</ItemCode><CompanyId>7</CompanyId><UnitPerCase>x</UnitPerCase>"
				+ "</ItemDco><ItemDco><ItemCode>B2</ItemCode></ItemDco></Items></GetAllItemsResult>").getData();
		assertEquals("OK", items.Status);
		// Count comes from the Count element, not from counting the ItemDco entries.
		assertEquals(2, items.Count);
		assertEquals(2, items.vecItemDOs.size());
		assertEquals(7, items.vecItemDOs.get(0).CompanyId);
		// A non-numeric UnitPerCase such as "x" becomes 0 rather than failing the parse.
		assertEquals(0, items.vecItemDOs.get(0).UnitPerCase);

		@SuppressWarnings("unchecked")
		Vector<BrandDO> brands = (Vector<BrandDO>) sax(new BrandsHandler(),
				"<Brands><Brand><id>1</id><name>Ola</name><type>app</type></Brand></Brands>").getData();
		assertEquals("Ola", brands.get(0).name);
		// A Brands element with no Brand children gives null, not an empty vector, so callers must
		// check for null.
		assertNull(sax(new BrandsHandler(), "<Brands></Brands>").getData());
	}

	@Test
	public void estimatedTimeParserReadsDistanceAndDurationInEitherOrder() throws Exception {
		String element = "<duration><value>600</value><text>10 mins</text></duration>"
				+ "<distance><value>4200</value><text>4.2 km</text></distance>";
		String swapped = "<distance><value>4200</value><text>4.2 km</text></distance>"
				+ "<duration><value>600</value><text>10 mins</text></duration>";
		// Both element orders are parsed, and the same four fields must come out either way. A
		// handler that tied value and text to whichever of distance or duration came last would
		// fail one of them.
		for (String body : new String[] { element, swapped }) {
			ResponseDO response = sax(new GoogleMapEstimatedTimeParser(), "<DistanceMatrixResponse><status>OK</status>"
					+ "<origin_address>MG Road</origin_address><row><element>" + body + "</element></row>"
					+ "</DistanceMatrixResponse>").getData();
			assertEquals("MG Road", response.SourceAddr);
			assertEquals("4200", response.DistValue);
			assertEquals("600", response.TimeValue);
			assertEquals("10 mins", response.TimeText);
		}
		// Any status other than OK makes getData return null.
		assertNull(sax(new GoogleMapEstimatedTimeParser(),
				"<DistanceMatrixResponse><status>REQUEST_DENIED</status></DistanceMatrixResponse>").getData());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonParsersKeepWhatTheScreensShow() {
		ResultDo fares = (ResultDo) new AllCabsHandler(in("{\"distance\":\"5 km\",\"pricing\":[{\"title\":\"Uber\",\"link\":\"l\","
				+ "\"image\":\"i\",\"phone\":\"\",\"types\":[{\"type\":\"X\",\"price\":\"99*\"}]}]}")).getData();
		assertEquals(1, fares.vecCabs.size());
		assertEquals("99*", fares.vecCabs.get(0).vecTypes.get(0).price);
		// An entry without offers gets an empty offers list, not null.
		assertTrue(fares.vecCabs.get(0).vecOffers.isEmpty());
		// A reply with an error key and no pricing gives null.
		assertNull(new AllCabsHandler(in("{\"error\":\"no route\"}")).getData());

		Vector<NearCabDO> ola = (Vector<NearCabDO>) new NearByOLAParser(in("{\"categories\":[{\"display_name\":\"Mini\",\"eta\":3,"
				+ "\"fare_breakup\":[{\"surcharge\":[{\"value\":\"1.5\"}]}]},{\"display_name\":\"Prime\",\"eta\":-1,"
				+ "\"fare_breakup\":[]}]}")).getData();
		// Categories with an eta of -1 are dropped, so of Mini and Prime only Mini remains. Its
		// surge multiplier comes from the first surcharge value in fare_breakup, 1.5.
		assertEquals(1, ola.size());
		assertEquals(1.5f, ola.get(0).surge_Multiplier, 0);

		Vector<NearCabDO> uber = (Vector<NearCabDO>) new NearByUberParser(in("{\"times\":[{\"display_name\":\"uberX\",\"estimate\":61}],"
				+ "\"prices\":[{\"display_name\":\"UBERX\",\"surge_multiplier\":1.8},{\"display_name\":\"other\",\"surge_multiplier\":3}]}")).getData();
		// An estimate of 61 seconds is stored as 2, so part of a minute rounds up. Surge is
		// matched by display name ignoring case: "uberX" takes 1.8 from "UBERX" and ignores
		// "other".
		assertEquals(2, (int) uber.get(0).Duration);
		assertEquals(1.8f, uber.get(0).surge_Multiplier, 1e-6);

		Vector<NearCabDO> tfs = (Vector<NearCabDO>) new NearByTFSParser(in("{\"response_data\":{\"data\":[{\"carType\":\"Indica\","
				+ "\"duration\":4,\"distance\":\"1.2\"},{\"carType\":\"Sedan\",\"duration\":2},{\"carType\":\"indica\",\"duration\":1},"
				+ "{\"carType\":\"Bus\",\"duration\":1}],\"carTypes\":[{\"carName\":\"Sedan\"},{\"carName\":\"Indica\"}]}}")).getData();
		// Of four data entries two remain. Only types named in carTypes are kept, and a later
		// entry whose name matches an earlier one ignoring case is dropped. So the first Indica,
		// with distance 1.2, survives, and Bus is skipped.
		assertEquals(2, tfs.size());
		assertEquals("Indica", tfs.get(0).DisplayName);
		assertEquals(1.2f, tfs.get(0).Distance, 1e-6);

		// Error replies without the expected arrays.
		assertTrue(((Vector<?>) new NearByTFSParser(in("{\"status\":\"error\"}")).getData()).isEmpty());
		assertTrue(((Vector<?>) new NearByUberSurgeParser(in("{\"message\":\"denied\"}")).getData()).isEmpty());
		// A times entry with no estimate is still kept.
		assertEquals(1, ((Vector<?>) new NearByUberParser(in("{\"times\":[{\"display_name\":\"uberX\"}]}")).getData()).size());

		NearBySearchResultDo none = (NearBySearchResultDo) new NearBySearchItesmHandler(in("{\"status\":\"OK\",\"results\":[]}")).getData();
		// An OK reply with an empty results array is reported as ZERO_RESULTS.
		assertEquals("ZERO_RESULTS", none.status);
		assertEquals("1", new PostGCMKeyToServerHandler(in("{\"status\":\"1\",\"message\":\"No key\"}")).getData());
		// The status text TRUE becomes the boolean true.
		assertTrue(((PromotionDO) new PromotionHandler(in("{\"status\":\"TRUE\",\"reason\":\"ok\"}")).getData()).status);
		// Text that isn't JSON gives null rather than an exception.
		assertNull(new LoginHandler(in("not json")).getData());
	}

	private static ItemDO item(String code, String category) {
		ItemDO itemDO = new ItemDO();
		itemDO.ItemCode = code;
		itemDO.Category = category;
		return itemDO;
	}

	@Test
	public void itemDetailsAreUpsertedByCodeAndReadBack() {
		ItemDetailsDL itemDetailsDL = new ItemDetailsDL();
		Vector<ItemDO> items = new Vector<ItemDO>();
		items.add(item("A", "cab"));
		items.add(item("B", "auto"));
		items.add(item("A", "taxi"));
		// Inserting upserts by ItemCode. The second "A" replaces the first, so two records remain
		// and A's category is the later "taxi".
		itemDetailsDL.insertMultipleItemsData(items);
		assertEquals(2, itemDetailsDL.getAllItemDO().size());
		assertEquals("taxi", itemDetailsDL.retrieveSingleRecords("A").Category);

		itemDetailsDL.insertSingleItemData(item("B", "bike"));
		// The apostrophe in the new category checks that a quote in the value does not break the
		// update.
		itemDetailsDL.updateItemCategory("A", "Mom's cab");
		assertEquals("bike", itemDetailsDL.retrieveSingleRecords("B").Category);
		assertEquals("Mom's cab", itemDetailsDL.retrieveSingleRecords("A").Category);
		itemDetailsDL.deleteRecords("A");
		assertEquals(1, itemDetailsDL.getAllItemDO().size());

		// A database that can't be opened is reported, not thrown at the caller.
		AppConstants.DATABASE_PATH = app.getFilesDir() + "/missing/";
		// The test passes only if this call returns normally; nothing is asserted after it.
		itemDetailsDL.updateItemCategory("B", "car");
	}

	@Test
	public void filesStorageKeepsItsFoldersUnderTheAppsCache() throws Exception {
		// FilesStorage's editor writes to the same preferences that PreferenceUtils reads back.
		new FilesStorage(app).myPrefsEdit.putString("cache", "kept").commit();
		assertEquals("kept", new PreferenceUtils(app).getStringFromPreference("cache", ""));
		String images = FilesStorage.getImageCacheDirectory();
		// The image cache sits under a fixed subfolder of either the files directory or the
		// external cache directory, so either prefix is accepted.
		assertTrue(images, images.startsWith(CabDekhoApplication.context.getFilesDir() + "/Unilever/ImageCache/")
				|| images.startsWith(CabDekhoApplication.context.getExternalCacheDir() + "/Unilever/ImageCache/"));
		new File(images).mkdirs();
		File old = new File(images, "old.png"), fresh = new File(images, "fresh.png");
		FilesStorage.copy(writeFile(old), fresh.getPath());
		// fresh keeps the current modified time from copy, while old is set four hours back.
		old.setLastModified(System.currentTimeMillis() - 4 * 60 * 60 * 1000);
		// With a three-hour limit, only files older than that are deleted: old, at four hours,
		// goes and fresh stays.
		FilesStorage.clearCacheByType(images, 3 * 60 * 60 * 1000);
		assertTrue(!old.exists() && fresh.exists());
	}

	private static String writeFile(File file) throws Exception {
		java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		return file.getPath();
	}
}
