/*
 * Holds one dictionary word with its phonetic map, its meaning list, a mark and a favourite flag,
 * plus display strings built from the map and list. setPhonetic and setMeaning rebuild phoneticStr
 * and meaningStr at once, so those getters return null until the matching setter has run. Later
 * changes made directly to the stored map or list do not show up in the strings. Equality and
 * hashing use only the word text, and ordering compares the words with String.compareTo.
 */
package com.midero.uplus.model;

import android.text.TextUtils;

import com.midero.uplus.R;
import com.midero.uplus.utils.ResourceUtil;
import com.midero.uplus.utils.UplusUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EnglishWord implements Comparable<EnglishWord>, Serializable {
    /**
     * Keys read from each map in the meaning list: one holds the definition text, the other an
     * optional part of speech shown before it.
     */
    public static final String MEANING = "meaning";
    public static final String PART_OF_SPEECH = "part_of_speech";

    /**
     * Keys read from the phonetic map for the British and American pronunciations.
     */
    public static final String PHONETIC_TYPE_UK = "uk";
    public static final String PHONETIC_TYPE_US = "us";

    private String word;
    private Map<String, String> phonetic;
    private String phoneticStr = null;

    private List<Map<String, String>> meaning;
    private String meaningStr = null;

    private String mark;
    private boolean isFavor;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Map<String, String> getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(Map<String, String> phonetic) {
        this.phonetic = phonetic;
        setPhoneticStr();
    }

    public List<Map<String, String>> getMeaning() {
        return meaning;
    }

    public void setMeaning(List<Map<String, String>> meaning) {
        this.meaning = meaning;
        setMeaningStr();
    }

    public String getMeaningStr() {
        return meaningStr;
    }

    private void setMeaningStr() {
        // A null or empty list gives an empty string, so getMeaningStr returns "" rather than null
        // once the setter has run.
        if (UplusUtils.isEmpty(meaning)) {
            meaningStr = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < meaning.size(); i++) {
                Map<String, String> item = meaning.get(i);
                // Example: [{part_of_speech:"n.", meaning:"book"}, {meaning:"to reserve"}] gives
                // "n. book\nto reserve"; an entry with no part of speech starts directly with its
                // meaning.
                String partOfSpeech = item.get(PART_OF_SPEECH);
                if (!TextUtils.isEmpty(partOfSpeech)) {
                    sb.append(partOfSpeech);
                    sb.append(" ");
                }
                sb.append(item.get(MEANING));
                // The newline goes only between entries, so the text has no trailing line break.
                if (i < meaning.size() - 1) {
                    sb.append("\n");
                }
            }
            meaningStr = sb.toString();
        }
    }

    private void setPhoneticStr() {
        if (UplusUtils.isEmpty(phonetic)) {
            phoneticStr = "";
        } else {
            StringBuilder sb = new StringBuilder();
            String usPhonetic = phonetic.get(PHONETIC_TYPE_US);
            String ukPhonetic = phonetic.get(PHONETIC_TYPE_UK);

            // The UK form comes first and the US form second, each after its localized label, with
            // four spaces between them only when both exist; a non-empty map with neither key
            // gives "".
            if (ukPhonetic != null) {
                sb.append(ResourceUtil.getString(R.string.phonetic_uk));
                sb.append(ukPhonetic);
            }
            if (usPhonetic != null) {
                if (sb.length() > 0) {
                    sb.append("    ");
                }
                sb.append(ResourceUtil.getString(R.string.phonetic_us));
                sb.append(usPhonetic);
            }
            phoneticStr = sb.toString();
        }
    }

    public String getPhoneticStr() {
        return phoneticStr;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the word, matching equals, so two entries with the same word but different
        // meanings or marks count as equal in sets and maps.
        result = prime * result + ((word == null) ? 0 : word.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EnglishWord other = (EnglishWord) obj;
        if (word == null) {
            if (other.word != null)
                return false;
        } else if (!word.equals(other.word))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "EnglishWord [word=" + word + ", phonetic=" + phonetic
                + ", phoneticStr=" + phoneticStr + ", meaning=" + meaning
                + ", meaningStr=" + meaningStr + ", mark=" + mark + "]";
    }

    @Override
    public int compareTo(EnglishWord another) {
        // Orders words lexicographically by UTF-16 code unit, so the comparison is case-sensitive
        // and "Zoo" sorts before "apple".
        return word.compareTo(another.word);
    }
}
