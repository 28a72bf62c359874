/*
 * Models one chain link whose hash is the SHA-256 hex digest of the previous hash, timestamp,
 * nonce and data, joined in that order. The constructor hashes once with nonce zero. mineBlock
 * then keeps bumping the nonce and rehashing until the hash begins with the requested number of
 * zero characters.
 */
package ixmetra.data.blockchain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Block
{

    private String hash;
    private String previousHash;
    private String data;
    private long timeStamp;
    private int nonce;

    //Block Constructor.
    public Block(String data,String previousHash , long timeStamp) {
        this.data = data;
        this.previousHash = previousHash;
        this.timeStamp = timeStamp;
        this.hash = calculateBlockHash();
    }

    //Calculate new hash based on blocks contents
    public String calculateBlockHash() {
        String dataToHash = previousHash
                + Long.toString(timeStamp)
                + Integer.toString(nonce)
                + data;
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("SHA-256").digest(dataToHash.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, so the 32-byte digest yields a
            // 64-character string.
            buffer.append(String.format("%02x", b));
        }
        String hashData = buffer.toString();
        return hashData;
    }

   //Increases nonce value until hash target is reached.
    public String mineBlock(int prefix) {
        // Builds a run of prefix zero characters, for example 3 gives "000"; a prefix of 0 matches
        // at once and returns the constructor's hash unchanged.
        String prefixString = new String(new char[prefix]).replace('\0', '0');
        while (!hash.substring(0, prefix).equals(prefixString)) {
            nonce++;
            hash = calculateBlockHash();
        }
        return hash;
    }
}
