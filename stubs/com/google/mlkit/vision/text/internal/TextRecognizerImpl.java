// Stand-in for the ML Kit text recognizer client: ML Kit's OCR engine can't be had, so the bitmap goes to the tesseract command (Debian's tesseract-ocr) as a PNG, and its TSV output becomes the text result.
package com.google.mlkit.vision.text.internal;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;

import image.InputImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import text.Block;
import text.Line;
import text.Paragraph;
import text.TextRecognizer;
import text.TextResult;

import textrecognizer.RecognizerOptions;

public final class TextRecognizerImpl implements TextRecognizer {
    /**
     * The options are ignored: tesseract is always run with English and every item is tagged "en",
     * whereas ML Kit's recognizer follows its options and reports the language it finds for each
     * item.
     */
    public TextRecognizerImpl(RecognizerOptions options) {
    }

    /** A task that gets the TextResult of the image. */
    public Task process(InputImage image) {
        Task task = new Task();
        try {
            task.setResult(recognize(image.image));
        } catch (Exception e) {
            task.setException(new MlKitException("Text recognition failed: " + e));
        }
        return task;
    }

    /** Words become Blocks, grouped into Lines and those into Paragraphs, as tesseract numbers them; boxes are in the bitmap's pixels. */
    private static TextResult recognize(Bitmap bitmap) throws Exception {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "-", "-l", "eng", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Map<String, List<String[]>> lines = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    // level page block par line word left top width height conf text
                    String[] f = row.split("\t");
                    if (f.length == 12 && f[0].equals("5") && !f[11].trim().isEmpty())
                        lines.computeIfAbsent(f[2] + " " + f[3] + " " + f[4], k -> new ArrayList<>()).add(f);
                }
            }
            if (process.waitFor() != 0)
                throw new IllegalStateException("tesseract exited with " + process.exitValue());
            Map<String, List<Line>> paragraphs = new LinkedHashMap<>();
            for (List<String[]> words : lines.values()) {
                List<Block> elements = new ArrayList<>();
                Rect lineBox = null;
                StringBuilder lineText = new StringBuilder();
                for (String[] w : words) {
                    Rect box = box(w);
                    elements.add(new Block(w[11], box, corners(box), "en", new ArrayList()));
                    lineBox = union(lineBox, box);
                    lineText.append(lineText.length() > 0 ? " " : "").append(w[11]);
                }
                String[] first = words.get(0);
                paragraphs.computeIfAbsent(first[2] + " " + first[3], k -> new ArrayList<>()).add(new Line(null, lineBox, lineText.toString(), "en", corners(lineBox), elements));
            }
            List<Paragraph> blocks = new ArrayList<>();
            for (List<Line> paragraph : paragraphs.values()) {
                Rect box = null;
                StringBuilder text = new StringBuilder();
                for (Line line : paragraph) {
                    box = union(box, line.corners);
                    text.append(text.length() > 0 ? "\n" : "").append(line.text);
                }
                blocks.add(new Paragraph(null, box, text.toString(), "en", corners(box), new ArrayList<>(paragraph)));
            }
            return new TextResult(blocks);
        } finally {
            png.delete();
        }
    }

    private static Rect box(String[] w) {
        int left = Integer.parseInt(w[6]), top = Integer.parseInt(w[7]);
        return new Rect(left, top, left + Integer.parseInt(w[8]), top + Integer.parseInt(w[9]));
    }

    private static Rect union(Rect a, Rect b) {
        if (a == null)
            return new Rect(b);
        a.union(b);
        return a;
    }

    private static Rect union(Rect a, Point[] corners) {
        return union(a, new Rect(corners[0].x, corners[0].y, corners[2].x, corners[2].y));
    }

    /** Clockwise from the top left, as ML Kit gives them. */
    private static List<Point> corners(Rect r) {
        return Arrays.asList(new Point(r.left, r.top), new Point(r.right, r.top), new Point(r.right, r.bottom), new Point(r.left, r.bottom));
    }

    @Override
    public void close() {
    }
}
