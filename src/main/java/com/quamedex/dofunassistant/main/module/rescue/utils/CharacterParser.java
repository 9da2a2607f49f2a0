/*
 * Turns each Chinese character of a string into its pinyin initial by encoding it in GB2312 and
 * finding which letter's code range holds it. ASCII and everything else pass through unchanged.
 * Only the shared getInstance object is handed out.
 */
package com.quamedex.dofunassistant.main.module.rescue.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，所以一个字的 GB2312 编码落在哪个字母的编码段里，
 * 它的拼音就以那个字母开头。Characters outside the first level are kept as they are; a
 * character with several readings gets the one GB2312 sorted it by.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * Last code of the first-level block. Codes above it are returned unchanged.
     */
    private static final int LEVEL_ONE_END = 0xD7F9;
    /** 每个字母的第一个一级汉字的编码 (啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝) */
    private static final int[] LETTER_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * This has 23 letters to match the 23 starts. It skips i, u and v because no pinyin syllable
     * begins with them.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 取一个字符串的拼音首字母，如 "奥迪" 得到 "ad"。
     */
    public String getSpelling(String chs) {
        StringBuilder spelling = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            // ASCII characters are appended as they are, so letters and digits in a name stay
            // unchanged.
            spelling.append(ch < 0x80 ? ch : firstLetter(ch));
        }
        return spelling.toString();
    }

    private char firstLetter(char ch) {
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        // Characters GB2312 cannot encode become a one-byte replacement, so they fail this test
        // and are returned as they are.
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            if (code >= LETTER_STARTS[0] && code <= LEVEL_ONE_END) {
                // The search runs from the top down and returns the first start that is not above
                // the code. A code at or above LETTER_STARTS[2] but below LETTER_STARTS[3] returns
                // 'c'.
                for (int i = LETTER_STARTS.length - 1; i >= 0; i--) {
                    if (code >= LETTER_STARTS[i]) {
                        return LETTERS[i];
                    }
                }
            }
        }
        return ch;
    }
}
