/*
 * Turns a playlist file into channels line by line, carrying one pending title and logo from an
 * #EXTINF line to the next plain line. The file is read as UTF-8 and closed by try-with-resources.
 */
package com.zentavia.iptvwatch.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an extended M3U playlist: each #EXTINF line gives a title (after the comma that ends its
 * attributes) and maybe a tvg-logo, and the next URL line completes the channel.
 */
public class M3UParser {
    /**
     * Commas may appear before the title comma only inside double quotes. For example, in
     * #EXTINF:-1 tvg-name="A, B",News the title group is News.
     */
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:[^,\"]*(?:\"[^\"]*\"[^,\"]*)*,(.*)");
    /**
     * Finds the first tvg-logo attribute anywhere on the line; tvg-logo="" gives an empty logo.
     */
    private static final Pattern LOGO = Pattern.compile("tvg-logo=\"([^\"]*)\"");

    /**
     * A file that can't be read gives the channels read so far, usually none.
     */
    public ArrayList<ChannelZentavia> parse(String filePath) {
        ArrayList<ChannelZentavia> channels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"))) {
            String title = null;
            String logo = "";
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets lines that are indented or have trailing spaces still match.
                line = line.trim();
                Matcher info = EXTINF.matcher(line);
                if (info.matches()) {
                    // A second #EXTINF line before any URL replaces the pending title and logo.
                    title = info.group(1).trim();
                    Matcher logoMatcher = LOGO.matcher(line);
                    logo = logoMatcher.find() ? logoMatcher.group(1) : "";
                } else if (title != null && !line.isEmpty() && !line.startsWith("#")) {
                    channels.add(new ChannelZentavia(title, line, logo));
                    // Clearing the title means a second URL after one #EXTINF line is not added as
                    // another channel.
                    title = null;
                }
            }
        } catch (IOException e) {
            Log.e("M3UParser", "can't read " + filePath, e);
        }
        return channels;
    }
}
