/*
 * Feeds M3UParser a playlist that mixes a quoted attribute holding a comma, an option line, a
 * blank line, a URL with no EXTINF before it and an entry without attributes, and checks that
 * exactly two channels come out with their title, logo and URL. A path that does not exist must
 * give an empty list.
 */
package com.zentavia.iptvwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentavia.iptvwatch.utils.ChannelZentavia;
import com.zentavia.iptvwatch.utils.M3UParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3UParserTest {

    @Test
    public void readsTitlesLogosAndUrlsAndSkipsTheRest() throws Exception {
        String path = Helpers.playlist("mixed.m3u", "#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://logos.example/a.png\" group-title=\"News, World\",News, Today\n"
                + "#EXTVLCOPT:http-user-agent=x\n\nhttp://streams.example/a.m3u8\n"
                + "http://streams.example/orphan.ts\n"
                + "#EXTINF:-1,Plain\nhttp://streams.example/b.ts\n").getPath();
        ArrayList<ChannelZentavia> channels = new M3UParser().parse(path);
        assertEquals(2, channels.size());
        // The title keeps its own comma and is not cut at the comma inside the quoted group-title.
        assertEquals("News, Today", channels.get(0).getTitle());
        assertEquals("http://logos.example/a.png", channels.get(0).getLogoUrl());
        assertEquals("http://streams.example/a.m3u8", channels.get(0).getPath());
        assertEquals("Plain", channels.get(1).getTitle());
        // An entry without tvg-logo gives an empty string, not null.
        assertEquals("", channels.get(1).getLogoUrl());
        assertEquals("http://streams.example/b.ts", channels.get(1).getPath());

        assertTrue(new M3UParser().parse(path + ".missing").isEmpty());
    }
}
