/*
 * Runs each XML feed parser on the sample content under stubs/server/content and on files made up
 * here. The data-package parsers are given a single XML file path. The skin parsers (cover, order,
 * other-string, string) are given a zip archive and read their own entry from it, and zip builds
 * such an archive from a folder. The last test pins the failure cases: a missing or malformed file
 * gives null. It also pins the bare-element cases: most fields fall back to an empty string or
 * zero, and the fields the app tests for null stay null.
 */
package com.quavotix.order.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.model.BottomDirectoryInfo;
import com.quavotix.order.model.CoverInfo;
import com.quavotix.order.model.CoverPictureInfo;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.model.HotelInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.OtherStringInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The XML parsers: the sample data package and skin, a missing file or entry (null), missing attributes ("" / 0, or null). */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
	/**
	 * The path is relative to the directory the tests run in.
	 */
	private static final String XML = "stubs/server/content/data/1/Resource/xml/";
	private final Context ctx = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Zips every file of dir at the archive's root, as a skin settings archive. */
	private String zip(File dir) throws IOException {
		// TemporaryFolder removes the file after each test.
		File zip = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// dir must hold only files, because readAllBytes on a sub-folder would throw; entries
			// are named by file name alone, so they sit at the archive root.
			for (File f : dir.listFiles()) {
				out.putNextEntry(new ZipEntry(f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
			}
		}
		return zip.getPath();
	}

	@Test
	public void dataPackageFiles() {
		HotelInfo hotel = new HotelFeedParser(ctx, XML + "hotelinfo.xml").parserXml();
		assertEquals("Blue Harbour Restaurant 22 #FFFFFF", hotel.getHotelName() + " " + hotel.getHotelSize() + " " + hotel.getHotelColor());
		// get(1) is the second element, since the lists keep document order.
		BottomDirectoryInfo tab = new BottomDirectoryFeedParser(ctx, XML + "downMuLu.xml").parser().get(1);
		assertEquals("Cold Dishes web/foodview_2.html 4002", tab.getName() + " " + tab.getUrl() + " " + tab.getSerialNumber());
		assertEquals("web/foodview_2.html", new TasteFeedParser(ctx, XML + "taste.xml").parser().get(1).getUrl());
		assertEquals("Under 20", new PriceFeedParser(ctx, XML + "price.xml").parser().get(1).getName());
		AdvertInfo ad = new AdFeedParser(ctx, XML + "adinfo.xml").parser().get(1);
		// The advert parser turns the image name into an absolute path that must name an existing
		// file.
		assertTrue(ad.getSourcePath().startsWith("/") && ad.getSourcePath().endsWith("Resource/adRes/ad2.png"));
		assertTrue(new File(ad.getSourcePath()).isFile());
		CoverPictureInfo face = new CoverPicturePathFeedParser(ctx, XML + "FacePage.xml").parser().get(0);
		assertEquals(1, face.getIsCoverBg());
		assertTrue(face.getImageUrl().endsWith("Resource/web/images/face1.png"));
		FoodInfo food = new FoodIndexFeedParser(ctx, XML + "foodindex.xml").parser().get(1);
		// The food index puts the dish's page link into askContent, the same field a saved dish
		// uses for its request.
		assertEquals("Mapo Tofu 18 web/GoodInfo_2.html", food.get_name() + " " + (int) food.get_price() + " " + food.get_askContent());
	}

	@Test
	public void skinSettingsArchive() throws IOException {
		// Once zipped, the blueres folder has the same form as themepack/blueres.zip.
		String res = zip(new File("stubs/server/content/skin/blueres"));
		CoverInfo cover = new CoverInfoFeedParser(ctx, res).parser().get(0);
		assertEquals("Menu 80 200 EntranceEmenu #FFFFFF cButton.png", cover.getName() + " " + cover.getX() + " " + cover.getY()
				+ " " + cover.getAction() + " " + cover.getFontColor() + " " + cover.getBackGroundPInfo());
		OrderStringInfo hotel = new OrderInfoFeedParser(ctx, res).parser().get(3);
		assertEquals("3010 2002 400 tHotelbg.png", hotel.getId() + " " + hotel.getBelongLayoutId() + " " + hotel.getWidth()
				+ " " + hotel.getNormalBackGroundPInfo());
		// The other-string parser returns a map, looked up here by key.
		OtherStringInfo cart = new OtherStringInfoFeedParser(ctx, res).parser().get("myorderSCoordInfo");
		assertEquals(1130, cart.getId());
		assertEquals(10, cart.getFontSize());
		// One parser reads two sets: parser() gives the screen strings and parserPrompt() gives
		// the prompts, and a prompt key never appears in the strings map.
		StringInfoFeedParser strings = new StringInfoFeedParser(ctx, res);
		assertEquals("Welcome to Blue Harbour", strings.parser().get("welStr").getText());
		assertEquals("OK", strings.parserPrompt().get("commit").getText());
		assertFalse(strings.parser().containsKey("commit"));
	}

	@Test
	public void missingFileOrEntryGivesNullAndMissingAttributesGiveEmptyOrZero() throws IOException {
		// The file does not exist, and data and skin parsers alike return null rather than
		// throwing.
		String none = tmp.getRoot() + "/none.xml";
		assertNull(new HotelFeedParser(ctx, none).parserXml());
		assertNull(new TasteFeedParser(ctx, none).parser());
		assertNull(new CoverInfoFeedParser(ctx, none).parser());
		File bad = tmp.newFile();
		// Truncated XML also gives null rather than a partial list.
		Files.writeString(bad.toPath(), "<tastes><taste name=");
		assertNull(new TasteFeedParser(ctx, bad.getPath()).parser());

		// every element bare; each parser picks its own
		File dir = tmp.newFolder();
		// One document holds one bare element of every kind. It is written under every name the
		// skin parsers read, so the same folder serves the data parsers directly and the skin
		// parsers once it is zipped.
		String bare = "<x><hotel/><directory/><taste/><price/><advert/><picture/><food/><cover/><order/><other/><string/></x>";
		for (String name : new String[] { "bare.xml", "cover.xml", "order.xml", "otherstring.xml", "string.xml" }) {
			Files.writeString(new File(dir, name).toPath(), bare);
		}
		String file = dir + "/bare.xml";
		HotelInfo hotel = new HotelFeedParser(ctx, file).parserXml();
		// An empty name and description plus a size of 0 join to "0".
		assertEquals("0", hotel.getHotelName() + hotel.getDescMsg() + hotel.getHotelSize());
		BottomDirectoryInfo tab = new BottomDirectoryFeedParser(ctx, file).parser().get(0);
		assertEquals(0, tab.getSerialNumber());
		// where the app tests a value for null, a missing attribute gives null
		assertNull(hotel.getHotelColor());
		assertNull(tab.getName());
		assertNull(tab.getUrl());
		assertNull(new CoverPicturePathFeedParser(ctx, file).parser().get(0).getImageUrl());
		assertEquals("", new TasteFeedParser(ctx, file).parser().get(0).getName() + new PriceFeedParser(ctx, file).parser().get(0).getUrl());
		assertEquals("", new AdFeedParser(ctx, file).parser().get(0).getAdvUrl());
		assertEquals(0, new CoverPicturePathFeedParser(ctx, file).parser().get(0).getIsCoverBg());
		FoodInfo food = new FoodIndexFeedParser(ctx, file).parser().get(0);
		// An empty name and request plus a price of 0.0 join to "0.0".
		assertEquals("0.0", food.get_name() + food.get_askContent() + food.get_price());

		String res = zip(dir);
		CoverInfo cover = new CoverInfoFeedParser(ctx, res).parser().get(0);
		// An empty name and action plus x, font size and visibility of 0 join to "000".
		assertEquals("000", cover.getName() + cover.getAction() + cover.getX() + cover.getFontSize() + cover.getIsVisibility());
		OrderStringInfo order = new OrderInfoFeedParser(ctx, res).parser().get(0);
		// Three empty strings and two zero ids join to "00".
		assertEquals("00", order.getName() + order.geteName() + order.getNormalFontColor() + order.getId() + order.getBelongLayoutId());
		// With no name attribute, the map key is the empty string.
		assertEquals(0, new OtherStringInfoFeedParser(ctx, res).parser().get("").getId());
		assertEquals("", new StringInfoFeedParser(ctx, res).parser().get("").getText());
		assertNull(new StringInfoFeedParser(ctx, res).parser().get("").getFontColor());
		// The archive holds only the five files written above, so the prompt entry is absent.
		assertNull(new StringInfoFeedParser(ctx, res).parserPrompt()); // no prompt.xml in the archive
	}
}
