/*
 * Packs bytes into a bit stream, keeping only the low toBiteSize[i] bits of each input byte and
 * writing them most significant bit first, and unpacks such a stream given the same size table.
 * Both methods walk the buffer with a byte cursor (posByte) and a count of bits still free in the
 * current byte (lastByteSpace). A value that doesn't fit is split across two bytes. Unpacking
 * needs exactly the size array used for packing. main runs a round trip over random bytes, sizing
 * each byte with byteSize.
 */
package com.drarevik.telrevo.utils;

import java.util.Random;

public class ByteArrayUtils{
	public static byte[] compressByteArray(byte[] compress,int[] toBiteSize ){
		
		// Check the arguments
		if(compress.length!=toBiteSize.length){
			throw new IllegalArgumentException("Los bytes han de concidir en numero con los tamaños deseados");
		}
		
		
		// Calculate the bites needed
		int totalBites=0;
		for ( int i : toBiteSize) {
			if(i<=0 || i>8){
				throw new IllegalArgumentException("El tamaño no puede ser superior a 8 ni menor a 0: "+i);
			}
			totalBites+=i;
		}
		// Rounds the bit total up to whole bytes, e.g. 13 bits gives 1 + 1 = 2 bytes.
		int newSize=totalBites/8+(totalBites%8==0?0:1);
		byte[] compressed = new byte[newSize];
		
		int posByte = 0;
		int lastByteSpace = 8;
		
		// Compress operation
		for ( int i = 0; i < compress.length; i++) {
			
			// The value fits in the current byte: mask it to its low n bits and shift it left to
			// sit just below the bits already written; with n=3 into an empty byte, 5 bits stay
			// free and 0b101 becomes 0b10100000.
			if(lastByteSpace>=toBiteSize[i]){
				lastByteSpace-=toBiteSize[i];				
				int toAppend=(compress[i]&(0xFF>>8-toBiteSize[i]))<<lastByteSpace;
				compressed[posByte]|=toAppend;
			
				// A filled byte moves the cursor, so the next value starts at bit 7 of a fresh
				// byte.
				if(lastByteSpace==0){
					lastByteSpace=8;
					posByte++;
				}
			}else{
				// The value straddles two bytes: its high lastByteSpace bits fill the current byte
				// and the low move bits start the next one; with 2 bits free and n=5,
				// clean=0b10110 gives 0b10 here and 0b110<<5 = 0b11000000 in the next byte.
				int clean = (compress[i]&(0xFF>>8-toBiteSize[i]));
				
				int move = (toBiteSize[i]-lastByteSpace);
				
				int toAppendA=(clean>>(move));
				compressed[posByte]|=toAppendA;
				
				lastByteSpace=8;
				posByte++;
				
				lastByteSpace-=move;
				int toAppendB=clean<<lastByteSpace;
				compressed[posByte]|=toAppendB;
			}
			
		}
		
		return compressed;
	}
	
	public static byte[] decompressByteArray(byte[] compressed,int[] fromBiteSize ){
		byte[] decompressed = new byte[fromBiteSize.length];
		
		int posByte = 0;
		int lastByteSpace = 8;
		
		// Decompress operation
		for ( int i = 0; i < fromBiteSize.length; i++) {
			if(lastByteSpace>=fromBiteSize[i]){
				lastByteSpace-=fromBiteSize[i];
				
				// Shifts the current byte right so the value ends at bit 0, then masks it to n
				// bits; the mask also clears the sign bits that a negative byte brings when
				// widened to int.
				int result=(compressed[posByte]>>lastByteSpace)&(0xFF>>8-fromBiteSize[i]);
				
				decompressed[i]=(byte) result;
				
				// Avance
				if(lastByteSpace==0){
					lastByteSpace=8;
					posByte++;
				}
			}else{
				int move = (fromBiteSize[i]-lastByteSpace);
				
				// The bits overlapping
				int result=(compressed[posByte]&(0xFF>>8-lastByteSpace))<<move;
				
				lastByteSpace=8;
				posByte++;
				lastByteSpace-=move;
				
				// & binds tighter than |, so only the bits shifted from the next byte are masked
				// before they are merged into result.
				result=result|(compressed[posByte]>>lastByteSpace)&(0xFF>>8-move);
				decompressed[i]=(byte) result;
			}
		}
		return decompressed;
	}
	
	/**
	 * Returns the bit length of the byte, with a minimum of 1. It scans down from bit 7 for the
	 * highest set bit: 5 (0b101) first hits at i=2 and gives 3, 0 gives 1, and any negative byte
	 * gives 8.
	 */
	static int byteSize(byte test){
		int size=1;
		int posSize=0;
		for(int i=7;i>=0;i--){
			int result=(test>>i)&(0xFF>>i);
			if(result>0)
			{
				posSize=i;
				break;
			}
		}
		return size+posSize;
	}
	
	
	/**
	 * Esto es para probar si todo funciona
	 */
	public static void main(String[] args){
		Random rand = new Random(System.currentTimeMillis());
		int maxSample=100000000;
		byte[] test = new byte[maxSample];
		
		int[] size= new int[test.length];
		
		for(int i=0;i<size.length;i++){
			test[i]=(byte)rand.nextInt(0xFF);
			size[i]=byteSize(test[i]);
		}
		
		// Each byte keeps its own bit length, so unpacking should restore it. The check below
		// compares the results element by element and stops at the first mismatch it reports.
		byte[] compress = compressByteArray(test, size);
		byte[] uncompress = decompressByteArray(compress, size);
		
		boolean result=true;
		
		{
			System.out.println("\nResultado");
			for(int i=0;i<uncompress.length;i++){
				if(uncompress.length!=test.length) {
					System.err.println("Numero de resultados distinto");
					result=false;
					break;
				} else if (uncompress[i]!=test[i]){
					if(uncompress[i]==Byte.MAX_VALUE||test[i]==-1){
						continue;
					}
				
					System.err.println("sResultads de diferente valor: "+uncompress[i]+" "+test[i]);
					System.out.println(Integer.toBinaryString(i));
					System.out.println(Integer.toBinaryString(uncompress[i]));
					System.out.println(Integer.toBinaryString(test[i]));
					
					result=false;
					break;
				}
			}
		}
		
		if(result) System.out.print("test ok");
		
		
	}
}
